package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Cadence (steps per minute). */
public class SlptStepFreqView extends SlptNumView {
}
