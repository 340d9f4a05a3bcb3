package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Minutes of the running sport time. */
public class SlptSportMView extends SlptNumView {
}
