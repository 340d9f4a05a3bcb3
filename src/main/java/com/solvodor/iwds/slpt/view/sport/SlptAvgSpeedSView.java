package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Fraction of the average speed. */
public class SlptAvgSpeedSView extends SlptNumView {
}
