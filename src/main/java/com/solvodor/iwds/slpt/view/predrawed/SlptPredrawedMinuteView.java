package com.solvodor.iwds.slpt.view.predrawed;

/** Minute hand from pre-drawn frames. */
public class SlptPredrawedMinuteView extends SlptPredrawedView {
}
