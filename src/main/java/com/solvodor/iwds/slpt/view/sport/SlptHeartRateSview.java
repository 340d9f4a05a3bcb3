package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Heart rate during the sport. */
public class SlptHeartRateSview extends SlptNumView {
}
