package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Integer part of the vertical speed. */
public class SlptVerticalSpeedFView extends SlptNumView {
}
