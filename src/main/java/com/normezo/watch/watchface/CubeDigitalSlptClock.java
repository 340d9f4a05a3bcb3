/*
 * Builds an 8C digital layout with two lines on a background, plus a hidden low-power picture. The
 * time line shows hour and minute digits drawn from ten cube digit pictures, with a colon picture
 * between them. The date line below it is white text at size 18, made of the month and day digits,
 * the month and day marks from string resources, and the weekday names. Both lines are 320 wide,
 * start at x 0 and use alignX 2. The digit pictures are loaded into images at the start of each
 * build, before the time views receive the array. No 26WC layout is provided.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.digital.SlptDayHView;
import com.solvodor.iwds.slpt.view.digital.SlptDayLView;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthHView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthLView;
import com.solvodor.iwds.slpt.view.digital.SlptWeekView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;
import com.marekzima.DigitalRoyal.R;

public class CubeDigitalSlptClock extends AbstractSlptClock {
    /**
     * Entry n is the text of digit n, so the same array serves the tens and ones views of both
     * month and day.
     */
    String[] digitalNums = {"0","1","2","3","4","5","6","7","8","9"};
    String[] weekNums = DigitalWatchFace.WEEKDAYS;
    /**
     * Slot n holds the cube picture for digit n, matching the order of digitalNums.
     */
    byte[][] images = new byte[10][];

    /**
     * Fills every slot on each call, so a rebuild replaces all ten pictures.
     */
    private void initImageBytes() {
        images[0] = Util.assetToBytes(this,"slpt-digital-cube/cube_0.png");
        images[1] = Util.assetToBytes(this,"slpt-digital-cube/cube_1.png");
        images[2] = Util.assetToBytes(this,"slpt-digital-cube/cube_2.png");
        images[3] = Util.assetToBytes(this,"slpt-digital-cube/cube_3.png");
        images[4] = Util.assetToBytes(this,"slpt-digital-cube/cube_4.png");
        images[5] = Util.assetToBytes(this,"slpt-digital-cube/cube_5.png");
        images[6] = Util.assetToBytes(this,"slpt-digital-cube/cube_6.png");
        images[7] = Util.assetToBytes(this,"slpt-digital-cube/cube_7.png");
        images[8] = Util.assetToBytes(this,"slpt-digital-cube/cube_8.png");
        images[9] = Util.assetToBytes(this,"slpt-digital-cube/cube_9.png");
    }

    @Override
    protected SlptLayout createClockLayout26WC() {
        // Returns null, so this class supplies no 26WC layout.
        return null;
    }

    @Override
    protected SlptLayout createClockLayout8C() {
        // This must run before setImagePictureArray below, otherwise the time views would get an
        // array of null slots.
        initImageBytes();

        SlptAbsoluteLayout mainLayout = new SlptAbsoluteLayout();

        // date
        SlptLinearLayout dateLayout = new SlptLinearLayout();
        SlptPictureView monthMark = new SlptPictureView();
        SlptMonthHView monthH = new SlptMonthHView();
        SlptMonthLView monthL = new SlptMonthLView();
        SlptPictureView dayMark = new SlptPictureView();
        SlptDayHView dayH = new SlptDayHView();
        SlptDayLView dayL = new SlptDayLView();
        SlptWeekView week = new SlptWeekView();

        // time
        SlptLinearLayout timeLayout = new SlptLinearLayout();
        SlptHourHView hourH = new SlptHourHView();
        SlptHourLView hourL = new SlptHourLView();
        SlptPictureView colon = new SlptPictureView();
        SlptMinuteHView minuteH = new SlptMinuteHView();
        SlptMinuteLView minuteL = new SlptMinuteLView();
        SlptPictureView bg = new SlptPictureView();

        // One size and one colour are applied to every date view, so the date line is uniform.
        float textSize = 18;

        monthMark.textSize = textSize;
        monthH.textSize = textSize;
        monthL.textSize = textSize;
        dayMark.textSize = textSize;
        dayH.textSize = textSize;
        dayL.textSize = textSize;
        week.textSize = textSize;

        monthMark.textColor = Color.WHITE;
        monthH.textColor = Color.WHITE;
        monthL.textColor = Color.WHITE;
        dayMark.textColor = Color.WHITE;
        dayH.textColor = Color.WHITE;
        dayL.textColor = Color.WHITE;
        week.textColor = Color.WHITE;


        monthMark.setStringPicture(getResources().getString(R.string.date_month_mark));
        monthH.setStringPictureArray(digitalNums);
        monthL.setStringPictureArray(digitalNums);
        dayMark.setStringPicture(getResources().getString(R.string.date_day_mark));
        dayH.setStringPictureArray(digitalNums);
        dayL.setStringPictureArray(digitalNums);
        // The weekday texts come from the weekday_names resource array, not from weekNums.
        week.setStringPictureArray(getApplicationContext().getResources().getStringArray(R.array.weekday_names));

        // The 2-pixel left padding separates the weekday from the day mark before it.
        week.padding.left = 2;

        // The date reads month tens, month ones, monthMark, day tens, day ones, dayMark, then
        // week. For month 07 and day 14 that is "0","7",monthMark,"1","4",dayMark,week.
        dateLayout.add(monthH);
        dateLayout.add(monthL);
        dateLayout.add(monthMark);
        dateLayout.add(dayH);
        dateLayout.add(dayL);
        dateLayout.add(dayMark);
        dateLayout.add(week);
        // The date line starts at y 193, below the time line at y 108.
        dateLayout.setStart(0, 193);
        dateLayout.setRect(320, Integer.MAX_VALUE - 1);
        dateLayout.alignX = 2;


        // time
        hourH.setImagePictureArray(images);
        // All four time digit views share the single images array.
        hourL.setImagePictureArray(images);
        minuteH.setImagePictureArray(images);
        minuteL.setImagePictureArray(images);
        colon.setImagePicture(SimpleFile.readFileFromAssets(this,"slpt-digital-cube/cube_x.png"));

        // There are 10 pixels between the two hour digits and between the two minute digits, and
        // 13 pixels on each side of the colon. That makes 46 pixels of padding added to the width
        // of the four digits and the colon.
        hourL.padding.left = 10;
        colon.padding.left = 13;
        minuteH.padding.left = 13;
        minuteL.padding.left = 10;
        timeLayout.add(hourH);
        timeLayout.add(hourL);
        timeLayout.add(colon);
        timeLayout.add(minuteH);
        timeLayout.add(minuteL);
        timeLayout.setStart(0, 108);
        timeLayout.setRect(320, Integer.MAX_VALUE - 1);
        timeLayout.alignX = 2;


        // The background picture is set only if the read returns data, but bg is added to the
        // layout either way.
        byte[] _image_ = SimpleFile.readFileFromAssets(this,"nothing.png" );
        if (_image_ != null) {
            bg.setImagePicture(_image_);
        }
        // The English or default low-power picture is chosen by the same needEnAssets check used
        // elsewhere.
        byte[] _8c_low_power = SimpleFile.readFileFromAssets(this,Util.needEnAssets() ? "guard/en/watchface_low_power.png" : "guard/watchface_low_power.png");
        SlptPictureView watchStatus = new SlptPictureView();
        watchStatus.setImagePicture(_8c_low_power);
        // The picture is hidden at creation, carries id 17 and starts at (117, 70).
        watchStatus.id = 17;
        watchStatus.setStart(117, 70);
        watchStatus.show = false;
        watchStatus.alignParentX = 2;

        // The children are added as background, time, date, then the low-power picture last.
        mainLayout.add(bg);
        mainLayout.add(timeLayout);
        mainLayout.add(dateLayout);
        mainLayout.add(watchStatus);
        return mainLayout;
    }
}
