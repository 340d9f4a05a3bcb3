package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Seconds of the average pace. */
public class SlptAvgPaceSView extends SlptNumView {
}
