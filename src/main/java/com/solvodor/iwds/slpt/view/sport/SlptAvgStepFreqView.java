package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Average cadence. */
public class SlptAvgStepFreqView extends SlptNumView {
}
