package com.solvodor.iwds.slpt.view.analog;

import com.solvodor.iwds.slpt.view.core.SlptPictureView;

/** Minute hand: the picture turned about the face centre. */
public class SlptAnalogMinuteView extends SlptPictureView {
}
