package com.solvodor.iwds.slpt.view.predrawed;

/** Hour hand, advancing with the minutes, from pre-drawn frames. */
public class SlptPredrawedHourWithMinuteView extends SlptPredrawedView {
}
