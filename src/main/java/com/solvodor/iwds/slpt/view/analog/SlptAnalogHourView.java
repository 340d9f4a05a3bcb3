package com.solvodor.iwds.slpt.view.analog;

import com.solvodor.iwds.slpt.view.core.SlptPictureView;

/** Hour hand: the picture turned about the face centre. */
public class SlptAnalogHourView extends SlptPictureView {
}
