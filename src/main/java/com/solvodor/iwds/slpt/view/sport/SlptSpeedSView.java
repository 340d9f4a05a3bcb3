package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Fraction of the speed. */
public class SlptSpeedSView extends SlptNumView {
}
