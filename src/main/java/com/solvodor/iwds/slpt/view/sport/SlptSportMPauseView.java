package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Minutes of the sport time, stopped at the sport stop time. */
public class SlptSportMPauseView extends SlptNumView {
}
