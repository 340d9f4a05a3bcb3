/*
 * Builds an 8C analog layout from the classic asset folder: an hour hand, a minute hand and a
 * background in a 320 by 320 inner frame, wrapped in an outer frame. If any of the three reads
 * returns null, the empty outer frame is returned instead. No 26WC layout is provided.
 */
package com.normezo.watch.watchface;

import com.solvodor.iwds.slpt.view.analog.SlptAnalogHourView;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogMinuteView;
import com.solvodor.iwds.slpt.view.core.SlptFrameLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class ClassicAnalogSlptClock extends AbstractSlptClock {

    @Override
    protected SlptLayout createClockLayout26WC() {
        // Returns null, so this class supplies no 26WC layout.
        return null;
    }

    @Override
    protected SlptLayout createClockLayout8C() {
        // This frame is returned whether it is empty after a failed read or holds the clock.
        SlptLayout frameLayout = new SlptFrameLayout();

        SlptFrameLayout clock = new SlptFrameLayout();
        SlptAnalogHourView hour = new SlptAnalogHourView();
        SlptAnalogMinuteView minute = new SlptAnalogMinuteView();
        SlptPictureView bg = new SlptPictureView();

        // Reads stop at the first null. For example, a missing hour.png returns at once, and
        // minute.png and bg.png are never read.
        byte[] _8c_hour = SimpleFile.readFileFromAssets(this, "slpt-analog-classic/hour.png");
        if (_8c_hour == null) {
            return frameLayout;
        }
        hour.setImagePicture(_8c_hour);

        byte[] _8c_minute = SimpleFile.readFileFromAssets(this, "slpt-analog-classic/minute.png");
        if (_8c_minute == null) {
            return frameLayout;
        }
        minute.setImagePicture(_8c_minute);

        byte[] _8c_bg = SimpleFile.readFileFromAssets(this, "slpt-analog-classic/bg.png");
        if (_8c_bg == null) {
            return frameLayout;
        }
        bg.setImagePicture(_8c_bg);

        // The children are added only after every read has succeeded: background, then hour, then
        // minute.
        clock.add(bg);
        clock.add(hour);
        clock.add(minute);
        clock.alignX = 2;
        clock.alignY = 2;
        clock.descHeight = 2;
        clock.descWidth = 2;
        clock.rect.height = 320;
        clock.rect.width = 320;

        frameLayout.add(clock);

        return frameLayout;
    }
}
