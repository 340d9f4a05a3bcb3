package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Integer part of the average speed. */
public class SlptAvgSpeedMView extends SlptNumView {
}
