package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Integer part of the total distance. */
public class SlptTotalDistanceFView extends SlptNumView {
}
