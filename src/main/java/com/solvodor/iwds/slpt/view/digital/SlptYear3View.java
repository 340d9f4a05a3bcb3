package com.solvodor.iwds.slpt.view.digital;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Thousands digit of the year (the leftmost). */
public class SlptYear3View extends SlptNumView {
}
