/*
 * Builds the layout that a low-power clock display draws, as a tree of picture, digit and sport
 * views. init_num_mem reads five sets of digit and weekday images from assets into the byte-array
 * fields, and createClockLayout8C creates every view, nests them in rows, calls init_num_mem, then
 * sets each view's images, text attributes, positions and arc angles before returning the root
 * panel. Views can be added to their rows before the arrays are filled, because the arrays are
 * only handed to the views after init_num_mem has run. The 26WC variant yields no layout.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import com.normezo.watch.watchface.util.TypefaceManager;
import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.arc.SlptPowerArcAnglePicView;
import com.solvodor.iwds.slpt.view.arc.SlptTodayStepArcAnglePicView;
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
import com.solvodor.iwds.slpt.view.sport.SlptPowerNumView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepNumView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepTargetView;
import com.solvodor.iwds.slpt.view.sport.SlptTotalDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTotalDistanceLView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class DigitalWatchFaceSportOneSlpt extends AbstractSlptClock {
    /**
     * String glyphs for the digits, where the index is the digit; the date and step rows get these
     * alongside their image arrays.
     */
    private String[] digitalNums = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    /**
     * Each array below holds one PNG per index: digits 0 to 9, or weekdays 0 to 6 for week_num.
     * Each slot stays null until init_num_mem runs.
     */
    private byte[][] small_num = new byte[10][];
    private byte[][] week_num = new byte[7][];
    private byte[][] small_step_num = new byte[10][];
    private byte[][] time_num = new byte[10][];
    private byte[][] time_red_num = new byte[10][];
    /**
     * Fills the five image arrays by formatting the index into a fixed asset path, so i = 3 gives
     * "guard/malasong/small_num_3.png". Every call re-reads all the files, and createClockLayout8C
     * calls it once per layout build.
     */
    private void init_num_mem() {
        /* read mem */
        for (int i = 0; i < 10; i++) {
            String name = String.format(
                "guard/malasong/small_num_%d.png", i);
            small_num[i] = SimpleFile.readFileFromAssets(this, name);
        }
        String week_name = null;
        // When English assets are needed, the weekday images come from the "en" subfolder. The
        // other digit sets use the same path in both cases.
        if (Util.needEnAssets()) {
            week_name = new String("guard/malasong/en/week_%d.png");
        } else {
            week_name = new String("guard/malasong/week_%d.png");
        }
        for (int i = 0; i < 7; i++) {
            // Here i runs 0 to 6, so seven weekday files are read, matching the size of week_num.
            String name = String.format(week_name.toString(), i);
            week_num[i] = SimpleFile.readFileFromAssets(this, name);
        }
        for (int i = 0; i < 10; i++) {
            String name = String.format(
                "guard/malasong/small_step_%d.png", i);
            small_step_num[i] = SimpleFile.readFileFromAssets(this, name);
        }
        for (int i = 0; i < 10; i++) {
            String name = String.format(
                "guard/malasong/time_%d.png", i);
            time_num[i] = SimpleFile.readFileFromAssets(this, name);
        }

        for (int i = 0; i < 10; i++) {
            String name = String.format(
                "guard/malasong/time_red_%d.png", i);
            time_red_num[i] = SimpleFile.readFileFromAssets(this, name);
        }
    }

    @Override
    protected SlptLayout createClockLayout26WC() {
        // Builds nothing for the 26WC variant and returns null, so only createClockLayout8C
        // produces a layout in this class.
        return null;
    }

    @Override
    protected SlptLayout createClockLayout8C() {
        // All views are created first. They are then nested into rows and the root panel, and
        // configured afterwards.
        SlptAbsoluteLayout clock_panel = new SlptAbsoluteLayout();
        SlptLinearLayout hour_panel = new SlptLinearLayout();
        SlptLinearLayout min_panel = new SlptLinearLayout();
        SlptHourHView hour_h = new SlptHourHView();
        SlptHourLView hour_l = new SlptHourLView();
        SlptMinuteHView min_h = new SlptMinuteHView();
        SlptMinuteLView min_l = new SlptMinuteLView();
        SlptPowerNumView power_text = new SlptPowerNumView();
        SlptPictureView bg_view = new SlptPictureView();
        SlptPictureView km_image = new SlptPictureView();
        SlptPictureView run_image = new SlptPictureView();
        SlptTodaySportDistanceFView today_distance_h = new SlptTodaySportDistanceFView();
        SlptTodaySportDistanceLView today_distance_l = new SlptTodaySportDistanceLView();
        SlptTotalDistanceFView total_distance_h = new SlptTotalDistanceFView();
        SlptTotalDistanceLView total_distance_l = new SlptTotalDistanceLView();
        SlptPictureView total_unit = new SlptPictureView();
        SlptPictureView today_unit = new SlptPictureView();
        SlptPictureView decimals_view1 = new SlptPictureView();
        SlptPictureView decimals_view2 = new SlptPictureView();
        SlptTodayStepNumView step = new SlptTodayStepNumView();
        SlptTodayStepTargetView target = new SlptTodayStepTargetView();
        SlptPowerArcAnglePicView power_arc = new SlptPowerArcAnglePicView();
        SlptTodayStepArcAnglePicView step_arc = new SlptTodayStepArcAnglePicView();
        SlptMonthHView month_h = new SlptMonthHView();
        SlptMonthLView month_l = new SlptMonthLView();
        SlptPictureView date_view = new SlptPictureView();
        SlptDayHView day_h = new SlptDayHView();
        SlptDayLView day_l = new SlptDayLView();
        SlptWeekView week_view = new SlptWeekView();
        SlptLinearLayout date_view2= new SlptLinearLayout();
        SlptLinearLayout left_den1 = new SlptLinearLayout();
        SlptLinearLayout right_den1 = new SlptLinearLayout();
        SlptLinearLayout step_time = new SlptLinearLayout();
        SlptPictureView break_view = new SlptPictureView();
        SlptPictureView low_power = new SlptPictureView();


        // Within each linear row, add() is called in the order the parts read: high digit then low
        // digit, and month, separator, day for the date.
        hour_panel.add(hour_h);
        hour_panel.add(hour_l);
        min_panel.add(min_h);
        min_panel.add(min_l);
        date_view2.add(month_h);
        date_view2.add(month_l);
        date_view2.add(date_view);
        date_view2.add(day_h);
        date_view2.add(day_l);
        // Each distance row is icon, whole part, decimal point, fractional part, unit. The left
        // row shows the total distance and the right row today's distance.
        left_den1.add(km_image);
        left_den1.add(total_distance_h);
        left_den1.add(decimals_view1);
        left_den1.add(total_distance_l);
        left_den1.add(total_unit);
        right_den1.add(run_image);
        right_den1.add(today_distance_h);
        right_den1.add(decimals_view2);
        right_den1.add(today_distance_l);
        right_den1.add(today_unit);
        step_time.add(step);
        step_time.add(break_view);
        step_time.add(target);
        clock_panel.add(bg_view);
        clock_panel.add(power_arc);
        clock_panel.add(power_text);
        clock_panel.add(left_den1);
        clock_panel.add(right_den1);
        clock_panel.add(hour_panel);
        clock_panel.add(min_panel);
        clock_panel.add(date_view2);
        clock_panel.add(week_view);
        clock_panel.add(step_time);
        clock_panel.add(step_arc);
        clock_panel.add(low_power);
        // This call must come before the setImagePictureArray calls further down. Otherwise those
        // views would be handed arrays whose slots are still null.
        init_num_mem();
        // 添加背景图片
        clock_panel.background.color = 0xff000000;
        bg_view.setImagePicture(SimpleFile.readFileFromAssets(this,
                "guard/malasong/watchface_bg_8c.png"));

        // 添加电量圆环图片
        power_arc.setImagePicture(SimpleFile.readFileFromAssets(this,
                "guard/malasong/watchface_icon_bar_power.png"));

        // 添加步数圆环图片
        step_arc.setImagePicture(SimpleFile.readFileFromAssets(this,
                "guard/malasong/watchface_icon_bar_step.png"));

        // km icon
        km_image.setImagePicture(SimpleFile.readFileFromAssets(this,
                "guard/malasong/watchface_icon_km_8c.png"));
        // run icon
        run_image.setImagePicture(SimpleFile.readFileFromAssets(this,
                "guard/malasong/watchface_icon_run_8c.png"));

        // km
        String km_name;
        // A measurement setting of 1 selects the unit image from the "en" folder; any other value
        // uses the default one.
        if  (Util.getMeasurement(this) == 1) {
            km_name = "guard/malasong/en/small_km.png";
        } else {
            km_name = "guard/malasong/small_km.png";
        }
        // One km image buffer is shared by both total_unit and today_unit.
        byte[] km_bit = SimpleFile.readFileFromAssets(this,km_name);
        // 步数与目标分割线
        byte[] break_bit = SimpleFile.readFileFromAssets(this,
                "guard/malasong/small_step_line.png");
        // This separator image sits between the month and day digits in date_view2.
        byte[] seq_bit = SimpleFile.readFileFromAssets(this,
                "guard/malasong/small_num_seq.png");
        String low_power_name;
        if  (Util.needEnAssets()) {
            low_power_name = "guard/en/watchface_low_power.png";
        } else {
            low_power_name = "guard/watchface_low_power.png";
        }
        byte[] low_power_bit = SimpleFile.readFileFromAssets(this, low_power_name);

        // 24/12小时制显示
        if (!DateFormat.is24HourFormat(this)) {// 12小时制
            byte[] am = SimpleFile.readFileFromAssets(this, "guard/malasong/AM.png");
            SlptPictureView amIndicator = new SlptPictureView();
            amIndicator.setImagePicture(am);
            SlptSportUtil.setAmBgView(amIndicator);
            amIndicator.setStart(256, 128);

            byte[] pm = SimpleFile.readFileFromAssets(this, "guard/malasong/PM.png");
            SlptPictureView timeIndicator = new SlptPictureView();
            timeIndicator.setImagePicture(pm);
            SlptSportUtil.setPmBgView(timeIndicator);
            timeIndicator.setStart(256, 128);

            clock_panel.add(amIndicator);
            clock_panel.add(timeIndicator);
            super.setHourFormat(0);
        }
        // The low-power picture starts hidden (show = false) at (117, 60), and the existing
        // comment gives its id as 17.
        low_power.setImagePicture(low_power_bit);
        //id为17，表明是低电压提醒
        low_power.id = 17;
        low_power.setStart(117,60);
        low_power.show = false;
        low_power.alignParentX = 2;

        total_unit.setImagePicture(km_bit);
        today_unit.setImagePicture(km_bit);
        // Both decimal points are string pictures of "."; the total-distance point uses id 11 and
        // the today-distance point uses id 20.
        decimals_view2.setStringPicture(".");
        //id为20,表明圆点小数点
        decimals_view2.id = 20;
        break_view.setImagePicture(break_bit);
        date_view.setImagePicture(seq_bit);
        decimals_view1.setStringPicture(".");
        decimals_view1.id = 11;
        // This typeface is passed to every setTextAttr call below except the weekday view, which
        // uses Typeface.DEFAULT.
        Typeface tpf  = TypefaceManager.get().createFromAsset("typeface/huamifont.ttf");
        // The ForAll setter reaches both digit views in each panel, so the hours use the time_num
        // images and the minutes use the time_red_num images.
        hour_panel.setImagePictureArrayForAll(time_num);
        min_panel.setImagePictureArrayForAll(time_red_num);
     // power num
        power_text.setTextAttr(18, 0xff005bff, tpf);
        power_text.setStart(230, 63);

        total_distance_h.setTextAttr(24, Color.WHITE, tpf);
        decimals_view1.setTextAttr(24, Color.WHITE, tpf);
        total_distance_l.setTextAttr(24, Color.WHITE, tpf);
        // Both halves of the total distance draw their digits from the small_num images.
        total_distance_h.setImagePictureArray(small_num);
        total_distance_l.setImagePictureArray(small_num);
        total_unit.setTextAttr(24, Color.WHITE, tpf);
        km_image.setPadding(0, 1, 0, 0);
        total_distance_h.setPadding(0, 0, 2, 0);
        decimals_view1.setPadding(0, 0, 2, 0);
        total_distance_l.setPadding(0, 0, 2, 0);
        total_unit.setPadding(0, 0, 2, 0);
        total_distance_h.alignParentY = 0;
        decimals_view1.alignParentY = 0;
        total_distance_l.alignParentY = 0;
        total_unit.alignParentY = 0;
        // The left row starts at (47, 82) with a first setRect argument of 100. The second
        // argument is Integer.MAX_VALUE - 1, so only the first value constrains the row.
        left_den1.setStart(47,82);
        left_den1.setRect(100, Integer.MAX_VALUE-1);
        left_den1.alignX = 2;
        left_den1.alignY = 0;
        today_distance_h.setTextAttr(24, Color.WHITE, tpf);
        decimals_view2.setTextAttr(24, Color.WHITE, tpf);
        today_distance_l.setTextAttr(24, Color.WHITE, tpf);
        today_unit.setTextAttr(24, Color.WHITE, tpf);
        run_image.setPadding(0, 1, 0, 0);
        today_distance_h.setPadding(0, 0, 2, 0);
        decimals_view2.setPadding(0, 0, 2, 0);
        today_distance_l.setPadding(0, 0, 2, 0);
        today_unit.setPadding(0, 0, 2, 0);
        today_distance_h.setImagePictureArray(small_num);
        today_distance_l.setImagePictureArray(small_num);
        // Same settings as the left row but starting at x = 173, which is 126 to the right at the
        // same y.
        right_den1.setStart(173,82);
        right_den1.setRect(100, Integer.MAX_VALUE-1);
        right_den1.alignX = 2;
        right_den1.alignY = 0;
        // Date
        date_view2.setTextAttrForAll(24, Color.WHITE, tpf);
        date_view2.setStringPictureArrayForAll(digitalNums);
        date_view2.setStart(32,125);
        date_view2.setRect(42, 33);
        date_view2.setImagePictureArrayForAll(small_num);
        date_view2.alignX = 2;
        date_view2.alignY = 1;
        // Weekday images come from week_num, whose English or default set was chosen in
        // init_num_mem.
        week_view.setTextAttr(16, Color.WHITE, Typeface.DEFAULT);
        week_view.setStart(30 , 164);
        week_view.setImagePictureArray(week_num);

        // The step row is current steps, a separator line, then the step target, all using the
        // small_step_num digits within a 130 by 38 rect at (97, 219).
        break_view.setPadding(2, 0, 0, 0);
        step_time.setTextAttrForAll(28, Color.WHITE, tpf);
        step_time.setStringPictureArrayForAll(digitalNums);
        step_time.setStart(97,219);
        step_time.setRect(130, 38);
        step.setImagePictureArray(small_step_num);
        target.setImagePictureArray(small_step_num);
        step_time.alignX = 2;


        // Hours and minutes share y = 122, with the minutes panel 81 to the right of the hours
        // panel.
        hour_panel.setStart(81,122);
        min_panel.setStart(162, 122);
        // Both arcs have len_angle 0 and full_angle 70. The power arc starts at 325, so its full
        // span runs to 395, past the 360 mark. The step arc starts at 145 and runs to 215, and
        // only the step arc sets draw_clockwise, to 0.
        power_arc.start_angle = 325;
        power_arc.len_angle  = 0;
        power_arc.full_angle = 70;
        step_arc.start_angle = 145;
        step_arc.len_angle  = 0;
        step_arc.full_angle = 70;
        step_arc.draw_clockwise = 0;

        // The caller receives the root panel, which already holds every child view and all the
        // settings above.
        return clock_panel;
    }
}
