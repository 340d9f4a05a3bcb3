/*
 * Builds the two low-power layout trees that this clock subclass returns from
 * createClockLayout26WC and createClockLayout8C. Each tree shows hour and minute digits, a month
 * and day date, the weekday, a battery row, today's steps and distance, three arc pictures and, in
 * 12-hour mode, AM and PM pictures, all on a black root. Both methods first create and nest every
 * view, then set pictures, text attributes, positions and arc angles, and return the root. The
 * 26WC path draws numbers as text in DINPro fonts and reads its art from a 26WC subfolder, while
 * the 8C path draws most numbers from digit images. init_num_mem fills the shared small_num and
 * week_num arrays, and the 8C path relies on it running before those arrays are handed to its
 * views.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import com.normezo.watch.watchface.util.TypefaceManager;
import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.arc.SlptPowerArcAnglePicView;
import com.solvodor.iwds.slpt.view.arc.SlptTodayDistanceArcAnglePicView;
import com.solvodor.iwds.slpt.view.arc.SlptTodayStepArcAnglePicView;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptBatteryView;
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
import com.solvodor.iwds.slpt.view.sport.SlptPowerNumView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepNumView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * Passes itself as the Android context to SimpleFile, DateFormat, Util and getResources, so each
 * asset read, the 12/24-hour check and the unit and asset-language choices go through this
 * instance.
 */
public class DigitalWatchFaceSportTwoSlpt extends AbstractSlptClock
{
    private String[] digitalNums = { "0",
                                     "1",
                                     "2",
                                     "3",
                                     "4",
                                     "5",
                                     "6",
                                     "7",
                                     "8",
                                     "9" };
    /**
     * Ten slots. Index i holds the bytes of small_i.png, so the index equals the digit on the file
     * name. In 8C this one array feeds the battery number, steps, both distance parts and the date
     * row.
     */
    private byte[][] small_num = new byte[10][];
    /**
     * Seven slots, one for each of week_0.png to week_6.png. They are given to the weekday view in
     * 8C. Index 0 lines up with "Sun", which is index 0 of the 26WC string table.
     */
    private byte[][] week_num = new byte[7][];

    /**
     * Overwrites every entry of both arrays on each call, so each layout build reads the files
     * again. Example: i = 4 gives guard/IamRunner/small_4.png. The weekday pattern is chosen once,
     * before its loop. With needEnAssets true, i = 0 reads guard/IamRunner/en/week_0.png;
     * otherwise it reads guard/IamRunner/week_0.png.
     */
    private void init_num_mem() {
        for (int i = 0; i < 10; i++) {
            String res_name = String.format("guard/IamRunner/small_%d.png",i);
            small_num[i] = SimpleFile.readFileFromAssets(this, res_name);
        }

        StringBuilder builder = new StringBuilder();
        if (Util.needEnAssets())
            builder.append("guard/IamRunner/en/week_%d.png");
        else
            builder.append("guard/IamRunner/week_%d.png");

        for (int i = 0; i < 7; i++) {
            String res_name = String.format(builder.toString(),i);
            week_num[i] = SimpleFile.readFileFromAssets(this, res_name);
        }
    }

    /**
     * Text-based variant. Sizes come from dimension resources, labels are strings, and background,
     * arc, icon and AM/PM art come from guard/IamRunner/26WC.
     */
    @Override
    protected SlptLayout createClockLayout26WC() {
        SlptAbsoluteLayout absoluteLayout = new SlptAbsoluteLayout();
        SlptLinearLayout hourLayout = new SlptLinearLayout();
        SlptLinearLayout minLayout = new SlptLinearLayout();
        // The 14 here, the length of batteryImgs and the loop bound of 14 further down all agree.
        // That loop fills the slots with battery_0.png through battery_13.png.
        SlptBatteryView batteryLayout = new SlptBatteryView(14);
        SlptHourHView hourHView = new SlptHourHView();
        SlptHourLView hourLView = new SlptHourLView();
        SlptMinuteHView minuteHView = new SlptMinuteHView();
        SlptMinuteLView minuteLView = new SlptMinuteLView();
        SlptPictureView stepIconSlpt = new SlptPictureView();
        SlptPictureView runIconSlpt = new SlptPictureView();
        SlptLinearLayout powerLayout = new SlptLinearLayout();
        SlptPowerNumView batteryPowerNum = new SlptPowerNumView();
        SlptPictureView batteryPercentSlpt = new SlptPictureView();
        SlptPictureView bg = new SlptPictureView();
        SlptPowerArcAnglePicView power_arc_bg = new SlptPowerArcAnglePicView();
        SlptTodayStepArcAnglePicView step_arc_bg = new SlptTodayStepArcAnglePicView();
        SlptTodayDistanceArcAnglePicView km_arc_bg = new SlptTodayDistanceArcAnglePicView();
        SlptLinearLayout stepLayout = new SlptLinearLayout();
        SlptTodayStepNumView stepNum = new SlptTodayStepNumView();
        SlptPictureView stepSlpt = new SlptPictureView();
        SlptLinearLayout kmLayout = new SlptLinearLayout();
        SlptTodaySportDistanceFView kmNum0 = new SlptTodaySportDistanceFView();
        SlptPictureView kmDotSlpt = new SlptPictureView();
        SlptTodaySportDistanceLView kmNum1 = new SlptTodaySportDistanceLView();
        SlptPictureView kmSlpt = new SlptPictureView();

        SlptLinearLayout dateLayout = new SlptLinearLayout();
        SlptMonthHView dateMonHView = new SlptMonthHView();
        SlptMonthLView dateMonLView = new SlptMonthLView();
        SlptPictureView dateSplitSlpt = new SlptPictureView();
        SlptDayHView dateDayHView = new SlptDayHView();
        SlptDayLView dateDayLView = new SlptDayLView();

        SlptWeekView weekViewSlpt = new SlptWeekView();
        SlptPictureView lowPower = new SlptPictureView();
        byte[][] batteryImgs = new byte[14][];

        // Each time row holds its HView before its LView. The battery row holds the picture, then
        // the number, then the percent sign.
        hourLayout.add(hourHView);
        hourLayout.add(hourLView);
        minLayout.add(minuteHView);
        minLayout.add(minuteLView);
        powerLayout.add(batteryLayout);
        powerLayout.add(batteryPowerNum);
        powerLayout.add(batteryPercentSlpt);

        // The split picture, set to "-" further down, sits between the two month views and the two
        // day views.
        dateLayout.add(dateMonHView);
        dateLayout.add(dateMonLView);
        dateLayout.add(dateSplitSlpt);
        dateLayout.add(dateDayHView);
        dateLayout.add(dateDayLView);

        kmLayout.add(kmNum0);
        kmLayout.add(kmDotSlpt);
        kmLayout.add(kmNum1);
        // The unit label and step label join their rows only when needEnAssets is false. With
        // English assets each row holds just the number views.
        if (!Util.needEnAssets())
            kmLayout.add(kmSlpt);
        stepLayout.add(stepNum);
        if (!Util.needEnAssets())
            stepLayout.add(stepSlpt);
        // bg is attached first and lowPower last in this block. The AM and PM views, when they are
        // created, are appended after all of these.
        absoluteLayout.add(bg);
        absoluteLayout.add(stepIconSlpt);
        absoluteLayout.add(runIconSlpt);
        absoluteLayout.add(power_arc_bg);
        absoluteLayout.add(km_arc_bg);
        absoluteLayout.add(step_arc_bg);
        absoluteLayout.add(kmLayout);
        absoluteLayout.add(stepLayout);
        absoluteLayout.add(hourLayout);
        absoluteLayout.add(minLayout);
        absoluteLayout.add(dateLayout);
        absoluteLayout.add(weekViewSlpt);
        absoluteLayout.add(powerLayout);
        absoluteLayout.add(lowPower);

        init_num_mem();

        /* background */
        absoluteLayout.background.color = Color.BLACK;

        // Background and arc files are read from the 26WC subfolder. 8C reads the same file names
        // from guard/IamRunner directly.
        byte[] bgImage = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/watchface_runner_bg.png");
        bg.setImagePicture(bgImage);

        byte[] batteryArcPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/runner_power.png");
        power_arc_bg.setImagePicture(batteryArcPic);

        byte[] stepArcPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/runner_step.png");
        step_arc_bg.setImagePicture(stepArcPic);

        byte[] kmArcPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/runner_km.png");
        km_arc_bg.setImagePicture(kmArcPic);

        // A measurement value of exactly 1 gives the text "mi". Any other value gives "km".
        kmSlpt.setStringPicture(Util.getMeasurement(this) == 1 ? "mi" : "km");

        byte[] stepIcon = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/watchface_icon_step.png");
        stepIconSlpt.setImagePicture(stepIcon);
        // The step icon at (63, 127) and the run icon at (231, 128) use the same coordinates in
        // both layouts.
        stepIconSlpt.setStart(63, 127);

        byte[] runIcon = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/watchface_icon_run.png");
        runIconSlpt.setImagePicture(runIcon);
        runIconSlpt.setStart(231, 128);

        /* low power */
        byte[] lowpower;
        // The en folder is used when needEnAssets is true. The picture starts with show set to
        // false at (119, 44), just inside the battery row's box at (115, 38). Its id of 17 and its
        // alignParentX of 2 are the same in 8C.
        if (Util.needEnAssets())
            lowpower = SimpleFile.readFileFromAssets(this, "guard/IamRunner/en/watchface_low_power.png");
        else
            lowpower = SimpleFile.readFileFromAssets(this, "guard/IamRunner/watchface_low_power.png");
        lowPower.setImagePicture(lowpower);
        lowPower.id = 17;
        lowPower.setStart(119, 44);
        lowPower.show = false;
        lowPower.alignParentX = 2;

        // The AM and PM pictures exist only when the system is not in 24-hour format. Both sit at
        // the same point (210, 90), and each is registered with SlptSportUtil as the AM or PM
        // background view before being added to the root.
        if (!DateFormat.is24HourFormat(this)){
            byte[] amBytes = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/am.png");
            SlptPictureView am = new SlptPictureView();
            am.setImagePicture(amBytes);
            SlptSportUtil.setAmBgView(am);
            am.setStart(210, 90);

            byte[] pmBtyes = SimpleFile.readFileFromAssets(this, "guard/IamRunner/26WC/pm.png");
            SlptPictureView pm = new SlptPictureView();
            pm.setImagePicture(pmBtyes);
            SlptSportUtil.setPmBgView(pm);
            pm.setStart(210, 90);

            absoluteLayout.add(am);
            absoluteLayout.add(pm);
        }

        // Example: i = 13 reads battery_13.png into the last of the 14 slots that are passed to
        // batteryLayout.
        for (int i = 0; i < 14; i++) {
            String res_name = String.format("guard/IamRunner/battery_%d.png", i);
            batteryImgs[i] = SimpleFile.readFileFromAssets(this, res_name);
        }

        batteryLayout.setImagePictureArray(batteryImgs);

        // Here the dot between the two distance views is a string registered through
        // setTodayDistanceDotView. In 8C it gets an image and id 20 instead.
        kmDotSlpt.setStringPicture(".");
        SlptSportUtil.setTodayDistanceDotView(kmDotSlpt);

        dateSplitSlpt.setStringPicture("-");
        stepSlpt.setStringPicture("步");
        batteryPercentSlpt.setStringPicture("%");

        // Hours use the Medium face and minutes the Light face. Every other text view in this
        // layout uses Medium.
        Typeface boldtf = TypefaceManager.get().createFromAsset("typeface/DINPro-Medium.otf");
        Typeface lighttf = TypefaceManager.get().createFromAsset("typeface/DINPro-Light.otf");

        // getDimension returns a float pixel size for the current display metrics. Hour digits and
        // minute digits each read their own resource id, and most of the smaller numbers share a
        // third one.
        hourHView.setTextAttr(getResources().getDimension(2131296484), 0xFFFFFFFF, boldtf);
        hourLView.setTextAttr(getResources().getDimension(2131296484), 0xFFFFFFFF, boldtf);
        minuteHView.setTextAttr(getResources().getDimension(2131296485), 0xFFFFFFFF, lighttf);
        minuteLView.setTextAttr(getResources().getDimension(2131296485), 0xFFFFFFFF, lighttf);

        // The hour box spans y 56 to 158 and the minute box spans y 134 to 236, so the two
        // 102-pixel-high boxes overlap by 24 pixels. The minute box also starts 3 pixels further
        // right.
        hourLayout.setStart(107, 56);
        hourLayout.setRect(103, 102);
        minLayout.setStart(110, 134);
        minLayout.setRect(103, 102);

        batteryPowerNum.setTextAttr(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);
        batteryPercentSlpt.setTextAttr(getResources().getDimension(2131296487), 0xFFFFFFFF, boldtf);

        // The battery row spans x 115 to 217 and is 23 pixels high. alignX is set on the row, and
        // alignParentY is set only on the percent sign inside it.
        powerLayout.setStart(115, 38);
        powerLayout.setRect(102, 23);
        powerLayout.alignX = 2;
        batteryPercentSlpt.alignParentY = 2;
        stepNum.setTextAttr(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);
        stepSlpt.setTextAttr(getResources().getDimension(2131296488), 0xFFFFFFFF, boldtf);
        stepSlpt.setPadding(2, 0, 0, 0);
        // The step and distance rows are both 73 by 23, at (41, 164) and (206, 162). 8C moves the
        // distance row down to y 166 and gives it alignY 0.
        stepLayout.setStart(41, 164);
        stepLayout.setRect(73, 23);
        stepLayout.alignX = 2;
        stepLayout.alignY = 1;

        kmNum0.setTextAttr(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);
        kmDotSlpt.setTextAttr(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);
        kmNum1.setTextAttr(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);
        kmSlpt.setTextAttr(getResources().getDimension(2131296488), 0xFFFFFFFF, boldtf);
        kmSlpt.setPadding(3, 0, 0, 3);
        kmLayout.setStart(206, 162);
        kmLayout.setRect(73, 23);
        kmLayout.alignX = 2;
        kmLayout.alignY = 1;

        // setTextAttrForAll gives one size, colour and face to all five date children, including
        // the "-" separator.
        dateLayout.setTextAttrForAll(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);
        dateLayout.setStart(103, 258);
        dateLayout.setRect(57, 28);
        dateLayout.alignX = 2;
        dateLayout.alignY = 1;

        // The date box ends at x 160 (103 + 57), so the weekday starts 10 pixels after it.
        weekViewSlpt.setStart(170, 258);
        // Both tables hold seven names starting with Sunday at index 0. needEnAssets picks between
        // them, the same flag that picks the en asset folders.
        String[] weekString;
        if (Util.needEnAssets()) {
            weekString = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        } else {
            weekString = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五","星期六"};
        }
        weekViewSlpt.setStringPictureArray(weekString);
        weekViewSlpt.setTextAttr(getResources().getDimension(2131296486), 0xFFFFFFFF, boldtf);

        /* arc */
        power_arc_bg.start_angle = 316 ;
        // Each arc gets a start angle, a len_angle of 0 and a full_angle: power uses 316 and 87,
        // step uses 219 and 77, and distance uses 64 and 77. 8C repeats these values exactly.
        power_arc_bg.len_angle = 0 ;
        power_arc_bg.full_angle = 87 ;

        step_arc_bg.start_angle = 219 ;
        step_arc_bg.len_angle = 0 ;
        step_arc_bg.full_angle = 77 ;

        km_arc_bg.start_angle = 64 ;
        km_arc_bg.len_angle = 0 ;
        km_arc_bg.full_angle = 77 ;
        // Only the distance arc sets draw_clockwise, and it sets it to 0. The power and step arcs
        // leave that field as their classes set it.
        km_arc_bg.draw_clockwise = 0 ;

        return absoluteLayout;
    }

    /**
     * Image-based variant with the same view tree as 26WC. Art is read directly from
     * guard/IamRunner. Battery, steps, distance and date use the small_num digit images, the
     * weekday uses week_num, and the unit, step, percent, dot and separator labels are pictures.
     * Only hours and minutes stay text, at a fixed size.
     */
    @Override
    protected SlptLayout createClockLayout8C() {
        SlptAbsoluteLayout absoluteLayout = new SlptAbsoluteLayout();
        SlptLinearLayout hourLayout = new SlptLinearLayout();
        SlptLinearLayout minLayout = new SlptLinearLayout();
        SlptBatteryView batteryLayout = new SlptBatteryView(14);
        SlptHourHView hourHView = new SlptHourHView();
        SlptHourLView hourLView = new SlptHourLView();
        SlptMinuteHView minuteHView = new SlptMinuteHView();
        SlptMinuteLView minuteLView = new SlptMinuteLView();
        SlptPictureView stepIconSlpt = new SlptPictureView();
        SlptPictureView runIconSlpt = new SlptPictureView();
        SlptLinearLayout powerLayout = new SlptLinearLayout();
        SlptPowerNumView batteryPowerNum = new SlptPowerNumView();
        SlptPictureView batteryPercentSlpt = new SlptPictureView();
        SlptPictureView bg = new SlptPictureView();
        SlptPowerArcAnglePicView power_arc_bg = new SlptPowerArcAnglePicView();
        SlptTodayStepArcAnglePicView step_arc_bg = new SlptTodayStepArcAnglePicView();
        SlptTodayDistanceArcAnglePicView km_arc_bg = new SlptTodayDistanceArcAnglePicView();
        SlptLinearLayout stepLayout = new SlptLinearLayout();
        SlptTodayStepNumView stepNum = new SlptTodayStepNumView();
        SlptPictureView stepSlpt = new SlptPictureView();
        SlptLinearLayout calorieLayout = new SlptLinearLayout();
        SlptLinearLayout kmLayout = new SlptLinearLayout();
        SlptTodaySportDistanceFView kmNum0 = new SlptTodaySportDistanceFView();
        SlptPictureView kmDotSlpt = new SlptPictureView();
        SlptTodaySportDistanceLView kmNum1 = new SlptTodaySportDistanceLView();
        SlptPictureView kmSlpt = new SlptPictureView();

        SlptLinearLayout dateLayout = new SlptLinearLayout();
        SlptMonthHView dateMonHView = new SlptMonthHView();
        SlptMonthLView dateMonLView = new SlptMonthLView();
        SlptPictureView dateSplitSlpt = new SlptPictureView();
        SlptDayHView dateDayHView = new SlptDayHView();
        SlptDayLView dateDayLView = new SlptDayLView();

        SlptWeekView weekViewSlpt = new SlptWeekView();
        SlptPictureView lowPower = new SlptPictureView();
        byte[][] batteryImgs = new byte[14][];

        hourLayout.add(hourHView);
        hourLayout.add(hourLView);
        minLayout.add(minuteHView);
        minLayout.add(minuteLView);
        powerLayout.add(batteryLayout);
        powerLayout.add(batteryPowerNum);
        powerLayout.add(batteryPercentSlpt);

        dateLayout.add(dateMonHView);
        dateLayout.add(dateMonLView);
        dateLayout.add(dateSplitSlpt);
        dateLayout.add(dateDayHView);
        dateLayout.add(dateDayLView);

        kmLayout.add(kmNum0);
        kmLayout.add(kmDotSlpt);
        kmLayout.add(kmNum1);
        if (!Util.needEnAssets())
            kmLayout.add(kmSlpt);
        stepLayout.add(stepNum);
        if (!Util.needEnAssets())
            stepLayout.add(stepSlpt);
        absoluteLayout.add(bg);
        absoluteLayout.add(stepIconSlpt);
        absoluteLayout.add(runIconSlpt);
        absoluteLayout.add(power_arc_bg);
        absoluteLayout.add(km_arc_bg);
        absoluteLayout.add(step_arc_bg);
        absoluteLayout.add(kmLayout);
        absoluteLayout.add(stepLayout);
        absoluteLayout.add(hourLayout);
        absoluteLayout.add(minLayout);
        absoluteLayout.add(dateLayout);
        absoluteLayout.add(weekViewSlpt);
        absoluteLayout.add(powerLayout);
        absoluteLayout.add(lowPower);

        // This call has to come before the setImagePictureArray calls below that hand over
        // small_num and week_num. Without it, the first build would pass arrays whose entries are
        // still null.
        init_num_mem();

        /* background */
        absoluteLayout.background.color = Color.BLACK;

        byte[] bgImage = SimpleFile.readFileFromAssets(this, "guard/IamRunner/watchface_runner_bg.png");
        bg.setImagePicture(bgImage);

        byte[] batteryArcPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/runner_power.png");
        power_arc_bg.setImagePicture(batteryArcPic);

        byte[] stepArcPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/runner_step.png");
        step_arc_bg.setImagePicture(stepArcPic);

        byte[] kmArcPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/runner_km.png");
        km_arc_bg.setImagePicture(kmArcPic);

        // mi.png is read from the en folder and km.png is not. The choice depends only on the
        // measurement value being 1, not on needEnAssets.
        byte[] kmTxtPic;
        if (Util.getMeasurement(this) == 1) {
            kmTxtPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/en/mi.png");
        } else {
            kmTxtPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/km.png");
        }

        byte[] stepTxtPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/step.png");

        byte[] percentTxtPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/percentage.png");

        byte[] dotTxtPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/point.png");

        // This picture becomes the date separator, placed between the month and day views through
        // dateSplitSlpt.
        byte[] seqTxtPic = SimpleFile.readFileFromAssets(this, "guard/IamRunner/small_seq.png");

        byte[] stepIcon = SimpleFile.readFileFromAssets(this, "guard/IamRunner/watchface_icon_step.png");
        stepIconSlpt.setImagePicture(stepIcon);
        stepIconSlpt.setStart(63, 127);

        byte[] runIcon = SimpleFile.readFileFromAssets(this, "guard/IamRunner/watchface_icon_run.png");
        runIconSlpt.setImagePicture(runIcon);
        runIconSlpt.setStart(231, 128);

        /* low power */
        byte[] lowpower;
        if (Util.needEnAssets())
            lowpower = SimpleFile.readFileFromAssets(this, "guard/IamRunner/en/watchface_low_power.png");
        else
            lowpower = SimpleFile.readFileFromAssets(this, "guard/IamRunner/watchface_low_power.png");
        lowPower.setImagePicture(lowpower);
        lowPower.id = 17;
        lowPower.setStart(119, 44);
        lowPower.show = false;
        lowPower.alignParentX = 2;

        // Same rule as 26WC: both pictures sit at (210, 90) and exist only outside 24-hour mode.
        // Here they are read without the 26WC subfolder.
        if (!DateFormat.is24HourFormat(this)){
            byte[] amBytes = SimpleFile.readFileFromAssets(this, "guard/IamRunner/am.png");
            SlptPictureView am = new SlptPictureView();
            am.setImagePicture(amBytes);
            SlptSportUtil.setAmBgView(am);
            am.setStart(210, 90);

            byte[] pmBtyes = SimpleFile.readFileFromAssets(this, "guard/IamRunner/pm.png");
            SlptPictureView pm = new SlptPictureView();
            pm.setImagePicture(pmBtyes);
            SlptSportUtil.setPmBgView(pm);
            pm.setStart(210, 90);

            absoluteLayout.add(am);
            absoluteLayout.add(pm);
        }

        for (int i = 0; i < 14; i++) {
            String res_name = String.format("guard/IamRunner/battery_%d.png",i);
            batteryImgs[i] = SimpleFile.readFileFromAssets(this, res_name);
        }

        batteryLayout.setImagePictureArray(batteryImgs);
        // The label pictures are assigned here, after all reads. kmSlpt and stepSlpt receive them
        // even when needEnAssets kept those views out of their rows.
        kmSlpt.setImagePicture(kmTxtPic);
        kmDotSlpt.setImagePicture(dotTxtPic);
        kmDotSlpt.id = 20;
        dateSplitSlpt.setImagePicture(seqTxtPic);
        stepSlpt.setImagePicture(stepTxtPic);
        batteryPercentSlpt.setImagePicture(percentTxtPic);

        Typeface boldtf = TypefaceManager.get().createFromAsset("typeface/DINPro-Medium.otf");
        Typeface lighttf = TypefaceManager.get().createFromAsset("typeface/DINPro-Light.otf");

        // The size here is the literal 96 for all four digit views, where 26WC reads sizes from
        // dimension resources. Faces still split into Medium for hours and Light for minutes.
        hourHView.setTextAttr(96, 0xFFFFFFFF, boldtf);
        hourLView.setTextAttr(96, 0xFFFFFFFF, boldtf);
        minuteHView.setTextAttr(96, 0xFFFFFFFF, lighttf);
        minuteLView.setTextAttr(96, 0xFFFFFFFF, lighttf);

        hourLayout.setStart(107, 56);
        hourLayout.setRect(103, 102);
        minLayout.setStart(110, 134);
        minLayout.setRect(103, 102);
        // The battery number uses the same ten digit images as steps, distance and date. Changing
        // small_num therefore changes all of them.
        batteryPowerNum.setImagePictureArray(small_num);

        powerLayout.setStart(115, 38);
        powerLayout.setRect(102, 23);
        powerLayout.alignX = 2;
        // Unlike 26WC, the battery row also sets alignY to 2 here, in addition to the percent
        // sign's alignParentY.
        powerLayout.alignY = 2;

        batteryPercentSlpt.alignParentY = 2;
        stepNum.setImagePictureArray(small_num);
        stepSlpt.setTextAttr(14, 0xFFFFFFFF, Typeface.DEFAULT);
        stepSlpt.setPadding(2, 0, 0, 0);

        stepLayout.setStart(41, 164);
        stepLayout.setRect(73, 23);
        stepLayout.alignX = 2;
        // The two distance views on either side of the dot both draw from small_num, so both parts
        // use the same digit images.
        kmNum0.setImagePictureArray(small_num);
        kmNum1.setImagePictureArray(small_num);
        kmSlpt.setPadding(3, 0, 0, 3);
        // The distance row sits at y 166 with alignY 0, where 26WC uses y 162 and alignY 1. Its
        // size of 73 by 23 is unchanged.
        kmLayout.setStart(206, 166);
        kmLayout.setRect(73, 23);
        kmLayout.alignX = 2;
        kmLayout.alignY = 0;
        // The date row moves up to y 254 and the weekday to (163, 264). The weekday now starts 3
        // pixels after the date box's right edge at x 160.
        dateLayout.setStart(103, 254);
        dateLayout.setRect(57, 28);
        // Called on the whole date row after its children are added, so each of the five children
        // is handed small_num, including the separator that already has small_seq.png.
        dateLayout.setImagePictureArrayForAll(small_num);
        dateLayout.alignX = 2;
        dateLayout.alignY = 1;
        weekViewSlpt.setStart(163, 264);
        // The weekday view receives the seven week_num pictures filled by init_num_mem, in place
        // of the 26WC string table.
        weekViewSlpt.setImagePictureArray(week_num);

        /* arc */
        power_arc_bg.start_angle = 316 ;
        // These arc angles match 26WC value for value: power 316 and 87, step 219 and 77, distance
        // 64 and 77, each with len_angle 0.
        power_arc_bg.len_angle = 0 ;
        power_arc_bg.full_angle = 87 ;

        step_arc_bg.start_angle = 219 ;
        step_arc_bg.len_angle = 0 ;
        step_arc_bg.full_angle = 77 ;

        km_arc_bg.start_angle = 64 ;
        km_arc_bg.len_angle = 0 ;
        km_arc_bg.full_angle = 77 ;
        // As in 26WC, the distance arc is the only one that sets draw_clockwise to 0.
        km_arc_bg.draw_clockwise = 0 ;

        return absoluteLayout;
    }
}
