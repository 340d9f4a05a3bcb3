package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Minutes of the pace. */
public class SlptPaceMView extends SlptNumView {
}
