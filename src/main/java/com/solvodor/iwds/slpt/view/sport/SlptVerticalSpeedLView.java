package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Fraction of the vertical speed. */
public class SlptVerticalSpeedLView extends SlptNumView {
}
