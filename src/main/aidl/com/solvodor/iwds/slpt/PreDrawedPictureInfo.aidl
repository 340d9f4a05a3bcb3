package com.solvodor.iwds.slpt;

parcelable PreDrawedPictureInfo;
