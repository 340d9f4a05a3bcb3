package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Seconds of the sport time, stopped at the sport stop time. */
public class SlptSportSPauseView extends SlptNumView {
}
