package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Battery level in percent. */
public class SlptPowerNumView extends SlptNumView {
}
