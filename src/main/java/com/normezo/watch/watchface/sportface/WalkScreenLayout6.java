/*
 * Builds a fixed six-field walking screen as an SlptClock: system time with a battery icon on top,
 * sport duration below it, a row of calories, distance and heart rate, and a row of steps and
 * speed, over a background picture. The constructor loads the digit images, arranges the views by
 * pixel coordinates in initLayout, then assigns pictures and registers separator and heart-rate
 * pictures with SlptSportUtil in initDefaultSettings, and finally makes linearLayout the root
 * view. The views are fields created with the object, so pictures set after layout reach the same
 * instances already placed in the rows.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.sport.SlptCaloriesView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptHeartRateSview;
import com.solvodor.iwds.slpt.view.sport.SlptSpeedMView;
import com.solvodor.iwds.slpt.view.sport.SlptSpeedSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportStepView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class WalkScreenLayout6 extends SlptClock {

    private Context mContext;
    private SlptClock mSlptClock;
    private Typeface sportTypeface;

    public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
    public SlptLinearLayout watchLayout = new SlptLinearLayout();
    public SlptLinearLayout timeLinearLayout = new SlptLinearLayout();
    public SlptLinearLayout sportDistanceValueLayout = new SlptLinearLayout();
    public SlptLinearLayout sportTimeValueLayout = new SlptLinearLayout();
    public SlptLinearLayout speedValueLayout = new SlptLinearLayout();

    public SlptSportStepView stepNumView = new SlptSportStepView();
    public SlptHourHView hourHView = new SlptHourHView();
    public SlptHourLView hourLView = new SlptHourLView();
    public SlptPictureView timeSepView = new SlptPictureView();
    public SlptMinuteHView minuteHView = new SlptMinuteHView();
    public SlptMinuteLView minuteLView = new SlptMinuteLView();

    public SlptDistanceFView distanceFView = new SlptDistanceFView();
    public SlptDistanceLView distanceLView = new SlptDistanceLView();
    public SlptSportHView sportHView = new SlptSportHView();
    public SlptSportMView sportMView = new SlptSportMView();
    public SlptSportSView sportSView = new SlptSportSView();

    public SlptPictureView distanceSepView = new SlptPictureView();

    public SlptPictureView sportTimeHSepView = new SlptPictureView();
    public SlptPictureView sportTimeMSepView = new SlptPictureView();

    /**
     * slptBgView1 is the screen background; slptBgView2 to slptBgView6 are heart-rate state
     * pictures that initDefaultSettings registers with SlptSportUtil.
     */
    public SlptPictureView slptBgView1 = new SlptPictureView();
    public SlptPictureView slptBgView2 = new SlptPictureView();
    public SlptPictureView slptBgView3 = new SlptPictureView();
    public SlptPictureView slptBgView4 = new SlptPictureView();
    public SlptPictureView slptBgView5 = new SlptPictureView();
    public SlptPictureView slptBgView6 = new SlptPictureView();

    public SlptCaloriesView caloriesView = new SlptCaloriesView();
    public SlptHeartRateSview heartRateSview = new SlptHeartRateSview();
    public SlptSpeedMView speedMView = new SlptSpeedMView();
    public SlptPictureView speedSeqView = new SlptPictureView();
    public SlptSpeedSView speedSView = new SlptSpeedSView();

    /**
     * Hold the image bytes read for the matching slptBgView pictures.
     */
    private byte[] slptBgView1Mem = null;
    private byte[] slptBgView2Mem = null;
    private byte[] slptBgView3Mem = null;
    private byte[] slptBgView4Mem = null;
    private byte[] slptBgView5Mem = null;
    private byte[] slptBgView6Mem = null;

    /**
     * Ten digit images each, indexed by digit: time_num feeds the clock hour and minute views,
     * value_num every sport figure including steps.
     */
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];

    /**
     * enAssets switches each picture that has a localized variant to its sport/en/ copy; the
     * invalid heart-rate picture has a single version.
     */
    private void initDefaultSettings(Context context) {

        boolean enAssets = Util.needEnAssets();

        linearLayout.background.color = Color.BLACK;

        // num_point is shared by the distance and speed separators, num_colon by both sport-time
        // separators, and time_seq by the clock separator.
        byte[] slptSportSepMem0 = SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");
        SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");
        SimpleFile.readFileFromAssets(mContext, "sport/num_second.png");
        byte[] slptSportSepMem1 = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
        byte[] slptSportSepMem2 = SimpleFile.readFileFromAssets(mContext, "sport/time_seq.png");
        SimpleFile.readFileFromAssets(mContext, "sport/num_negative.png");

        sportTimeHSepView.setImagePicture(slptSportSepMem1);

        sportTimeMSepView.setImagePicture(slptSportSepMem1);

        timeSepView.setImagePicture(slptSportSepMem2);

        distanceSepView.setImagePicture(slptSportSepMem0);
        // The same picture view is both placed inside sportDistanceValueLayout and registered with
        // SlptSportUtil; speedSeqView is handled the same way below.
        SlptSportUtil.setDistanceSeparatorView(distanceSepView);

        speedSeqView.setImagePicture(slptSportSepMem0);
        SlptSportUtil.setSpeedSeparatorView(speedSeqView);

        slptBgView1Mem = SimpleFile.readFileFromAssets(context, enAssets ? "sport/en/sport_slpt2_bg.png"
                : "sport/sport_slpt2_bg.png");
        slptBgView1.setImagePicture(slptBgView1Mem);

        slptBgView2Mem = SimpleFile.readFileFromAssets(context, "sport/sport_slpt_heartrate_invisable.png");
        slptBgView2.setImagePicture(slptBgView2Mem);

        // Each heart-rate picture is registered right after it gets its image, so SlptSportUtil
        // receives views that already hold pictures.
        SlptSportUtil.setHeartRateInvalidView(slptBgView2);

        slptBgView3Mem = SimpleFile.readFileFromAssets(context, enAssets ? "sport/en/sport_slpt_burning_short.png"
                : "sport/sport_slpt_burning_short.png");
        slptBgView3.setImagePicture(slptBgView3Mem);

        SlptSportUtil.setHeartRateBurningView(slptBgView3);

        slptBgView4Mem = SimpleFile.readFileFromAssets(context, enAssets ? "sport/en/sport_slpt_heart_hight_short.png"
                : "sport/sport_slpt_heart_hight_short.png");
        slptBgView4.setImagePicture(slptBgView4Mem);

        SlptSportUtil.setHeartRateHighView(slptBgView4);

        slptBgView5Mem = SimpleFile.readFileFromAssets(context, enAssets ?
                "sport/en/sport_slpt_heart_strength_hight_short.png"
                : "sport/sport_slpt_heart_strength_hight_short.png");
        slptBgView5.setImagePicture(slptBgView5Mem);

        SlptSportUtil.setHeartrateStrength(slptBgView5);

        slptBgView6Mem = SimpleFile.readFileFromAssets(context, enAssets ? "sport/en/sport_slpt_aerobic_short.png"
                : "sport/sport_slpt_aerobic_short.png");
        slptBgView6.setImagePicture(slptBgView6Mem);

        SlptSportUtil.setHeartrateAerobic(slptBgView6);

        sportTypeface = Typeface.createFromAsset(context.getAssets(), "sport/icomoon.ttf");

        // The arrays are passed as they are, filled by init_num_mem earlier in the constructor;
        // clock digits take time_num and every sport value takes value_num.
        hourHView.setImagePictureArray(time_num);
        hourLView.setImagePictureArray(time_num);
        minuteHView.setImagePictureArray(time_num);
        minuteLView.setImagePictureArray(time_num);
        sportHView.setImagePictureArray(value_num);
        sportMView.setImagePictureArray(value_num);
        sportSView.setImagePictureArray(value_num);
        distanceFView.setImagePictureArray(value_num);
        distanceLView.setImagePictureArray(value_num);

        caloriesView.setImagePictureArray(value_num);
        heartRateSview.setImagePictureArray(value_num);
        speedMView.setImagePictureArray(value_num);
        speedSView.setImagePictureArray(value_num);

        stepNumView.setImagePictureArray(value_num);
    }

    /**
     * Places every view by absolute coordinates; setStart's first value varies along a row and its
     * second between rows, and setRect's first value is the width each row or column may use.
     */
    private void initLayout() {

        watchLayout.orientation = 1;

        SlptViewComponent batteryView = SportListUtil.getBatteryView(mContext);
        timeLinearLayout.add(batteryView);
        timeLinearLayout.add(hourHView);
        timeLinearLayout.add(hourLView);
        timeLinearLayout.add(timeSepView);
        timeLinearLayout.add(minuteHView);
        timeLinearLayout.add(minuteLView);

        // The battery icon sits left of the hour digits in the same row, with padding of 6 on its
        // right separating them.
        batteryView.padding.right = 6;
        batteryView.alignParentY = 1;

        timeLinearLayout.setStart(0, 10);
        // The width of 320 matches sportTimeValueLayout, so both top rows span the same horizontal
        // range.
        timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
        timeLinearLayout.alignX = 2;

        sportTimeValueLayout.add(sportHView);
        sportTimeValueLayout.add(sportTimeHSepView);
        sportTimeValueLayout.add(sportMView);
        sportTimeValueLayout.add(sportTimeMSepView);
        sportTimeValueLayout.add(sportSView);

        sportTimeValueLayout.setStart(65, 43);
        sportTimeValueLayout.setRect(320, 56);

        sportDistanceValueLayout.add(distanceFView);
        sportDistanceValueLayout.add(distanceSepView);
        sportDistanceValueLayout.add(distanceLView);

        // Column starts and widths keep the three values apart: calories spans 8 to 113, distance
        // 115 to 230, and heart rate 235 to 303.
        caloriesView.setStart(8, 115);

        sportDistanceValueLayout.setStart(115, 115);

        heartRateSview.setStart(235, 115);

        caloriesView.setRect(105, Integer.MAX_VALUE - 1);
        heartRateSview.setRect(68, Integer.MAX_VALUE - 1);
        sportDistanceValueLayout.setRect(115, Integer.MAX_VALUE - 1);

        sportDistanceValueLayout.alignX = 2;
        heartRateSview.alignX = 2;
        caloriesView.alignX = 2;

        // The burning, high, strength and aerobic pictures all share (226, 174), while the invalid
        // picture sits at (230, 108), next to the heart-rate value at (235, 115).
        slptBgView4.setStart(226, 174);
        slptBgView2.setStart(230, 108);
        slptBgView3.setStart(226, 174);
        slptBgView5.setStart(226, 174);
        slptBgView6.setStart(226, 174);

        speedValueLayout.add(speedMView);
        speedValueLayout.add(speedSeqView);
        speedValueLayout.add(speedSView);

        // Bottom row: steps span 40 to 155 and speed 168 to 270, leaving a gap between them.
        stepNumView.setStart(40,210);
        speedValueLayout.setStart(168, 210);


        stepNumView.setRect(115, Integer.MAX_VALUE - 1);
        speedValueLayout.setRect(102, Integer.MAX_VALUE - 1);


        Log.d("walkLayout6","step diaplay");
        stepNumView.alignX = 2;
        speedValueLayout.alignX = 2;

        // The background goes in first and the heart-rate pictures last, after all value rows and
        // columns.
        linearLayout.add(slptBgView1);
        linearLayout.add(timeLinearLayout);
        linearLayout.add(sportTimeValueLayout);
        linearLayout.add(caloriesView);
        linearLayout.add(sportDistanceValueLayout);

        linearLayout.add(heartRateSview);
        linearLayout.add(speedValueLayout);
        linearLayout.add(stepNumView);

        linearLayout.add(slptBgView2);
        linearLayout.add(slptBgView3);
        linearLayout.add(slptBgView4);
        linearLayout.add(slptBgView5);
        linearLayout.add(slptBgView6);

        mSlptClock = new SlptClock(linearLayout);
    }

    /**
     * Same digit loading as the service: num_0 to num_9 into value_num and time_0 to time_9 into
     * time_num, read through mContext.
     */
    private void init_num_mem() {

        int i;

        for (i = 0; i < 10; i++) {

            String fileName = String.format("sport/num_%d.png", i);

            value_num[i] = SimpleFile.readFileFromAssets(mContext, fileName);
        }

        for (i = 0; i < 10; i++) {

            String fileName = String.format("sport/time_%d.png", i);

            time_num[i] = SimpleFile.readFileFromAssets(mContext, fileName);
        }

        return;
    }

    /**
     * mContext is stored first because init_num_mem and initLayout read assets and the battery
     * view through it; setRootView runs last, once every view is placed and has its pictures.
     */
    public WalkScreenLayout6(Context context) {

        mContext = context;

        init_num_mem();
        initLayout();
        initDefaultSettings(mContext);
        setRootView(linearLayout);
    }

}
