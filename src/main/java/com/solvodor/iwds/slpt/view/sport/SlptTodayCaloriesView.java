package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Today's calories. */
public class SlptTodayCaloriesView extends SlptNumView {
}
