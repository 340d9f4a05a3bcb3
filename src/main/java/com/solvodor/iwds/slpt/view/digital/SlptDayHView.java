package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Tens digit of the day of the month. */
public class SlptDayHView extends SlptNumView {
}
