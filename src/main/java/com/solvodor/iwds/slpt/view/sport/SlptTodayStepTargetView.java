package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** The step target. */
public class SlptTodayStepTargetView extends SlptNumView {
}
