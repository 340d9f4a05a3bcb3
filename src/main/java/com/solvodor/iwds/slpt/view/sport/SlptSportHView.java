package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Hours of the running sport time. */
public class SlptSportHView extends SlptNumView {
}
