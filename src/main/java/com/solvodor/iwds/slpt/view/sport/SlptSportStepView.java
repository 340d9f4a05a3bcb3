package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Steps of the sport. */
public class SlptSportStepView extends SlptNumView {
}
