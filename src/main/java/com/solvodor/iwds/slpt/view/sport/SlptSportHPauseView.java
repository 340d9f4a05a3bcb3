package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Hours of the sport time, stopped at the sport stop time. */
public class SlptSportHPauseView extends SlptNumView {
}
