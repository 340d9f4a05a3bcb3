package com.solvodor.iwds.slpt.view.core;

/** Stacks its children at one origin. */
public class SlptFrameLayout extends SlptLayout {
}
