package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Fraction of the total distance. */
public class SlptTotalDistanceLView extends SlptNumView {
}
