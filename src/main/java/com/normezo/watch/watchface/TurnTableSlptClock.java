/*
 * Builds the low-power analog layout for the turntable face from four asset images: a second-hand
 * picture, a background, and minute and hour hands. If any image is missing, an empty outer layout
 * is returned so no partial clock appears. Only the 8C variant is built.
 */
package com.normezo.watch.watchface;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogHourView;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogMinuteView;
import com.solvodor.iwds.slpt.view.core.SlptFrameLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;

public class TurnTableSlptClock extends AbstractSlptClock {

    @Override
    protected SlptLayout createClockLayout8C() {
        // Despite the names, both layouts are frame layouts; the outer one is returned as the root
        // in every case.
        SlptFrameLayout linearLayout = new SlptFrameLayout();
        SlptFrameLayout clockLinearLayout = new SlptFrameLayout();

        SlptAnalogHourView hourView = new SlptAnalogHourView();
        SlptAnalogMinuteView minView = new SlptAnalogMinuteView();
        SlptPictureView clockSecondView = new SlptPictureView();
        SlptPictureView clockBackgroundView = new SlptPictureView();

        // Each asset is checked in turn and the method returns early on the first null, leaving
        // the outer layout without children.
        byte[] tmpPic = Util.assetToBytes(this, "nothing.png");
        if (tmpPic == null) {
            //error handling.
            return linearLayout;
        } else {
            clockSecondView.setImagePicture(tmpPic);
        }

        tmpPic = Util.assetToBytes(this, "slpt-analog-turntable/hour_8c.png");
        if (tmpPic != null) {
            hourView.setImagePicture(tmpPic);
        } else {
            return linearLayout;
        }

        tmpPic = Util.assetToBytes(this, "slpt-analog-turntable/min_8c.png");
        if (tmpPic != null) {
            minView.setImagePicture(tmpPic);
        } else {
            return linearLayout;
        }

        tmpPic = Util.assetToBytes(this, "slpt-analog-turntable/bg_8c.png");
        if (tmpPic != null) {
            clockBackgroundView.setImagePicture(tmpPic);
        } else {
            return linearLayout;
        }

        // Children are added second view, background, minute, then hour.
        clockLinearLayout.add(clockSecondView);
        clockLinearLayout.add(clockBackgroundView);
        clockLinearLayout.add(minView);
        clockLinearLayout.add(hourView);
        // The inner frame is sized 320 by 320 with alignment and desc values of 2 on both axes.
        clockLinearLayout.alignX = 2;
        clockLinearLayout.alignY = 2;
        clockLinearLayout.descHeight = 2;
        clockLinearLayout.descWidth = 2;
        clockLinearLayout.rect.height = 320;
        clockLinearLayout.rect.width = 320;

        linearLayout.add(clockLinearLayout);

        return linearLayout;
    }

    /**
     * Returns no layout for the 26WC variant.
     */
    @Override
    protected SlptLayout createClockLayout26WC() {
        return null;
    }

}
