package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Metres descended. */
public class SlptDescendMeterView extends SlptNumView {
}
