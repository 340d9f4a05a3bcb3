package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Seconds of the running sport time. */
public class SlptSportSView extends SlptNumView {
}
