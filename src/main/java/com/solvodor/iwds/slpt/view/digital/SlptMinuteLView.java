package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Units digit of the minute. */
public class SlptMinuteLView extends SlptNumView {
}
