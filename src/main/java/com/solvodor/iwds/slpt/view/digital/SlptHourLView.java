package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Units digit of the hour. */
public class SlptHourLView extends SlptNumView {
}
