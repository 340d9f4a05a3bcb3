package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Today's steps. */
public class SlptTodayStepNumView extends SlptNumView {
}
