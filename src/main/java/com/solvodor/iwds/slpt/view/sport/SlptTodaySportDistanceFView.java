package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Integer part of today's distance. */
public class SlptTodaySportDistanceFView extends SlptNumView {
}
