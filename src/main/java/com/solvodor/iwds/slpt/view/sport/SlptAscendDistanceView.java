package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Distance covered climbing. */
public class SlptAscendDistanceView extends SlptNumView {
}
