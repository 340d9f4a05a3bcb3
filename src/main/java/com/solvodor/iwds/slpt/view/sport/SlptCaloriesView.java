package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Calories of the sport. */
public class SlptCaloriesView extends SlptNumView {
}
