/*
 * Builds the low-power analog layout for the white face from three asset images: background, hour
 * hand and minute hand, stacked in one 320 by 320 frame inside a root frame. A missing image
 * returns the root with no children. Only the 8C variant is built.
 */
package com.normezo.watch.watchface;

import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogHourView;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogMinuteView;
import com.solvodor.iwds.slpt.view.core.SlptFrameLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;

public class WhiteAnalogSlptClock extends AbstractSlptClock {

    @Override
    protected SlptLayout createClockLayout8C() {
        // Logs under a tag naming the classic analog clock each time the 8C layout is built.
        Log.i("AbstractSlptClock-AnalogClassic", "createClockLayout8C: ");
        //create low PowerMode layout for 8C.
        SlptFrameLayout largeLayout = new SlptFrameLayout();
        SlptFrameLayout smallLayout0 = new SlptFrameLayout();
        SlptAnalogHourView clockHourView = new SlptAnalogHourView();
        SlptAnalogMinuteView clockMinView = new SlptAnalogMinuteView();
        SlptPictureView clockBackgroundView = new SlptPictureView();

        // Assets load in hour, minute, background order, and the first null stops the build.
        byte[] tmpPic = Util.assetToBytes(this, "slpt-analog-white/hour_8c.png");
        if (tmpPic != null) {
            clockHourView.setImagePicture(tmpPic);
        } else {
            //error handling.
            return largeLayout;
        }

        tmpPic = Util.assetToBytes(this, "slpt-analog-white/minute_8c.png");
        if (tmpPic != null) {
            clockMinView.setImagePicture(tmpPic);
        } else {
            //error handling.
            return largeLayout;
        }

        tmpPic = Util.assetToBytes(this, "slpt-analog-white/bg_8c.png");
        if (tmpPic != null) {
            clockBackgroundView.setImagePicture(tmpPic);
        } else {
            //error handling.
            return largeLayout;
        }

        // Added background first, then hour, then minute, the reverse of the load order.
        smallLayout0.add(clockBackgroundView);
        smallLayout0.add(clockHourView);
        smallLayout0.add(clockMinView);
        smallLayout0.alignX = 2;
        smallLayout0.alignY = 2;
        smallLayout0.descHeight = 2;
        smallLayout0.descWidth = 2;
        // Fixed 320 by 320 size, with alignment and desc values of 2 on both axes.
        smallLayout0.rect.height = 320;
        smallLayout0.rect.width = 320;

        largeLayout.add(smallLayout0);

        return largeLayout;
    }

    /**
     * Does nothing beyond the superclass constructor.
     */
    public WhiteAnalogSlptClock() {
        super();
    }

    /**
     * Returns no layout for the 26WC variant.
     */
    @Override
    protected SlptLayout createClockLayout26WC() {
        return null;
    }

}
