package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Units digit of the day of the month. */
public class SlptDayLView extends SlptNumView {
}
