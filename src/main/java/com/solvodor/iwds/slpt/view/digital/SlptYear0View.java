package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Units digit of the year. */
public class SlptYear0View extends SlptNumView {
}
