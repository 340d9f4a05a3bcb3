package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** The weekday: 7 pictures, Sunday first. */
public class SlptWeekView extends SlptNumView {
}
