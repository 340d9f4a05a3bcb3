package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Tens digit of the hour. */
public class SlptHourHView extends SlptNumView {
}
