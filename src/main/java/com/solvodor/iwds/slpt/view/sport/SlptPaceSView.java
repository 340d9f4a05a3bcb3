package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptNumView;

/** Seconds of the pace. */
public class SlptPaceSView extends SlptNumView {
}
