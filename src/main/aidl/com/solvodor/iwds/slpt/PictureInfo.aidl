package com.solvodor.iwds.slpt;

parcelable PictureInfo;
