package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Hundreds digit of the year. */
public class SlptYear2View extends SlptNumView {
}
