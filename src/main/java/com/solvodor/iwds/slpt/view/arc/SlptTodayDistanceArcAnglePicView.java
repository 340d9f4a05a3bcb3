package com.solvodor.iwds.slpt.view.arc;

/** Arc of today's distance. */
public class SlptTodayDistanceArcAnglePicView extends SlptArcAnglePicView {
}
