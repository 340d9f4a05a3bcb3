package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Tens digit of the minute. */
public class SlptMinuteHView extends SlptNumView {
}
