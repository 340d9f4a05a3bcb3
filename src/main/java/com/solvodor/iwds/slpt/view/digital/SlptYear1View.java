package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Tens digit of the year. */
public class SlptYear1View extends SlptNumView {
}
