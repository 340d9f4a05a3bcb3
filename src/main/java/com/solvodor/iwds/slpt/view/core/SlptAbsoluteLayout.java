package com.solvodor.iwds.slpt.view.core;

/** Places each child at its own start, over the background colour. */
public class SlptAbsoluteLayout extends SlptLayout {
}
