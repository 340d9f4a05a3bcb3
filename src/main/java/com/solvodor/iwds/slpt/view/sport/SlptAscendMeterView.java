package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Metres climbed. */
public class SlptAscendMeterView extends SlptNumView {
}
