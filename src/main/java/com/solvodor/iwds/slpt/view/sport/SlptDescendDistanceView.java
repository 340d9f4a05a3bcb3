package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Distance covered descending. */
public class SlptDescendDistanceView extends SlptNumView {
}
