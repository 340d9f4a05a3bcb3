package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Fraction of the sport distance. */
public class SlptDistanceLView extends SlptNumView {
}
