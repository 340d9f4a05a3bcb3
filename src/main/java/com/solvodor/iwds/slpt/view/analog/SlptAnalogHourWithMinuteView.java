package com.solvodor.iwds.slpt.view.analog;

import com.solvodor.iwds.slpt.view.core.SlptPictureView;

/** Hour hand that also advances with the minutes. */
public class SlptAnalogHourWithMinuteView extends SlptPictureView {
}
