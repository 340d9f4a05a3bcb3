package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Floors climbed today. */
public class SlptTodayFloorNumView extends SlptNumView {
}
