package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Tens digit of the month. */
public class SlptMonthHView extends SlptNumView {
}
