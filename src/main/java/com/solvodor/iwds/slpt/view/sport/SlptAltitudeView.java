package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Altitude. */
public class SlptAltitudeView extends SlptNumView {
}
