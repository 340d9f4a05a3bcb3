package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** The last heart rate measured. */
public class SlptLastHeartRateView extends SlptNumView {
}
