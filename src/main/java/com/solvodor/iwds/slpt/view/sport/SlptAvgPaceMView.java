package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Minutes of the average pace. */
public class SlptAvgPaceMView extends SlptNumView {
}
