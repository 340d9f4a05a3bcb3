package com.solvodor.iwds.slpt.view.arc;

/** Arc of the battery level. */
public class SlptPowerArcAnglePicView extends SlptArcAnglePicView {
}
