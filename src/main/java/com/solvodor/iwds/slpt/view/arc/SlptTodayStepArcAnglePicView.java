package com.solvodor.iwds.slpt.view.arc;

/** Arc of today's steps against the target. */
public class SlptTodayStepArcAnglePicView extends SlptArcAnglePicView {
}
