package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Fraction of today's distance. */
public class SlptTodaySportDistanceLView extends SlptNumView {
}
