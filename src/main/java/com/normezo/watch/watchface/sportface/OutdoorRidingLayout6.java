/*
 * Builds a fixed-position sport watch face for outdoor riding as an SlptClock. The constructor
 * first loads two sets of ten digit images from assets. It then nests the views into rows at
 * hard-coded pixel coordinates, loads the separator and status images, and hands the digit arrays
 * to every numeric view. Last, it sets the absolute layout as the root. init_num_mem must run
 * before initDefaultSettings, because the latter passes time_num and value_num by reference to the
 * digit views. The English or default background and heart-rate zone images are chosen by
 * Util.needEnAssets.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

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
import com.solvodor.iwds.slpt.view.sport.SlptAltitudeView;
import com.solvodor.iwds.slpt.view.sport.SlptAscendMeterView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptHeartRateSview;
import com.solvodor.iwds.slpt.view.sport.SlptSpeedMView;
import com.solvodor.iwds.slpt.view.sport.SlptSpeedSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * Every view is created once with the instance; initLayout only places and nests them, and
 * initDefaultSettings only gives them images.
 */
public class OutdoorRidingLayout6 extends SlptClock {
    /**
     * Root container passed to setRootView in the constructor; each child is placed by its own
     * setStart coordinates.
     */
    public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();//定义根节点

    public SlptLinearLayout watchLayout = new SlptLinearLayout();

    public SlptLinearLayout timeLinearLayout = new SlptLinearLayout();
    public SlptLinearLayout sportDistanceValueLayout = new SlptLinearLayout();
    public SlptLinearLayout sportTimeValueLayout = new SlptLinearLayout();
    public SlptLinearLayout speedValueLayout = new SlptLinearLayout();
    public SlptLinearLayout altitudeValueLayout = new SlptLinearLayout();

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

    public SlptPictureView slptBgView1 = new SlptPictureView();
    public SlptPictureView slptBgView2 = new SlptPictureView();
    public SlptPictureView slptBgView3 = new SlptPictureView();
    public SlptPictureView slptBgView4 = new SlptPictureView();
    public SlptHeartRateSview heartRateSview = new SlptHeartRateSview();

    public SlptSpeedMView speedMView = new SlptSpeedMView();
    public SlptPictureView speedSeqView = new SlptPictureView();
    public SlptSpeedSView speedSView = new SlptSpeedSView();
    public SlptPictureView altitudeBgView = new SlptPictureView();
    public SlptAltitudeView altitudeView = new SlptAltitudeView();
    public SlptAscendMeterView ascendMeterView = new SlptAscendMeterView();

    public SlptPictureView slptBgView5 = new SlptPictureView();
    public SlptPictureView slptBgView6 = new SlptPictureView();
    public SlptPictureView slptBgView7 = new SlptPictureView();

    /**
     * Image bytes are loaded once in initDefaultSettings and kept on the instance alongside the
     * views that show them.
     */
    private byte[] slptBgView1Mem = null;
    private byte[] slptBgView2Mem = null;
    private byte[] slptBgView3Mem = null;
    private byte[] slptBgView4Mem = null;

    private byte[] slptBgView5Mem = null;
    private byte[] slptBgView6Mem = null;
    private byte[] slptBgView7Mem = null;

    private Typeface sportTypeface;

    private Context mContext;

    /**
     * Slot i holds the bytes of sport/time_i.png or sport/num_i.png, so a digit value indexes its
     * own image; time_num serves the wall clock and value_num serves all sport readings.
     */
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];

    /**
     * Order matters: digit arrays are loaded, views are placed, images are assigned, and only then
     * is the finished root installed.
     */
    public OutdoorRidingLayout6(Context context) {
        mContext = context;
        init_num_mem();
        initLayout();
        initDefaultSettings(context);
        setRootView(linearLayout);
    }

    /**
     * Reads 20 asset files in total, ten per array, with names built from the loop index.
     */
    private void init_num_mem() {
        for (int i = 0; i < 10; i++) {
            String filename = String.format("sport/num_%d.png", i);
            value_num[i] = SimpleFile.readFileFromAssets(mContext, filename);
        }

        for (int i = 0; i < 10; i++) {
            String filename = String.format("sport/time_%d.png", i);
            time_num[i] = SimpleFile.readFileFromAssets(mContext, filename);
        }
    }

    private void initDefaultSettings(Context context) {
        // When true, the background and the four heart-rate zone images come from sport/en/, while
        // digits, separators and the invalid marker come from the same files in both cases.
        boolean isEnAssest = Util.needEnAssets();
        linearLayout.background.color = Color.BLACK;


        byte[] numSeq = SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");// 浮点
        byte[] timeSeq = SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");// 分
        byte[] secSeq = SimpleFile.readFileFromAssets(mContext, "sport/num_second.png");// 秒

        byte[] timeColon = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
        byte[] timeSeqView1 = SimpleFile.readFileFromAssets(mContext, "sport/time_seq.png");

        byte[] defaultNegative = SimpleFile.readFileFromAssets(mContext, "sport/num_negative.png") ;

        // Both sport-time separators share one colon image, while the wall-clock separator uses a
        // different image.
        sportTimeHSepView.setImagePicture(timeColon);
        sportTimeMSepView.setImagePicture(timeColon);
        timeSepView.setImagePicture(timeSeqView1);

        // The minus-sign image is registered with SlptSportUtil as the altitude negative view.
        altitudeBgView.setImagePicture(defaultNegative);
        SlptSportUtil.setAltitudeNegativeView(altitudeBgView);

        // The same decimal-point bytes back both the distance separator and the speed separator.
        distanceSepView.setImagePicture(numSeq);
        SlptSportUtil.setDistanceSeparatorView(distanceSepView);

        speedSeqView.setImagePicture(numSeq);
        SlptSportUtil.setSpeedSeparatorView(speedSeqView);

        // init background mask
        slptBgView1Mem = SimpleFile.readFileFromAssets(context, isEnAssest?"sport/en/sport_slpt_outriding_bg.png":"sport/sport_slpt_outriding_bg.png");
        slptBgView1.setImagePicture(slptBgView1Mem);

        slptBgView2Mem = SimpleFile.readFileFromAssets(context, "sport/sport_slpt_heartrate_invisable.png");
        slptBgView2.setImagePicture(slptBgView2Mem);
        SlptSportUtil.setHeartRateInvalidView(slptBgView2);

        // The four zone images assigned below (burning, high, aerobic, strength) are all placed at
        // (226,174) by initLayout.
        slptBgView3Mem = SimpleFile.readFileFromAssets(context, isEnAssest?"sport/en/sport_slpt_burning_short.png":"sport/sport_slpt_burning_short.png");
        slptBgView3.setImagePicture(slptBgView3Mem);
        SlptSportUtil.setHeartRateBurningView(slptBgView3);


        slptBgView4Mem = SimpleFile.readFileFromAssets(context, isEnAssest?"sport/en/sport_slpt_heart_hight_short.png":"sport/sport_slpt_heart_hight_short.png");
        slptBgView4.setImagePicture(slptBgView4Mem);
        SlptSportUtil.setHeartRateHighView(slptBgView4);

        slptBgView5Mem = SimpleFile.readFileFromAssets(context, "sport/sport_slpt_heartrate_invisable.png");
        slptBgView5.setImagePicture(slptBgView5Mem);
        SlptSportUtil.setAltitudeInvalidView(slptBgView5);

        slptBgView6Mem = SimpleFile.readFileFromAssets(context, isEnAssest?"sport/en/sport_slpt_aerobic_short.png":"sport/sport_slpt_aerobic_short.png");
        slptBgView6.setImagePicture(slptBgView6Mem);
        SlptSportUtil.setHeartrateAerobic(slptBgView6);

        slptBgView7Mem = SimpleFile.readFileFromAssets(context, isEnAssest?"sport/en/sport_slpt_heart_strength_hight_short.png":"sport/sport_slpt_heart_strength_hight_short.png");
        slptBgView7.setImagePicture(slptBgView7Mem);
        SlptSportUtil.setHeartrateStrength(slptBgView7);

        sportTypeface = Typeface.createFromAsset(context.getAssets(), "sport/icomoon.ttf");


        // The four wall-clock digit views get time_num; every sport reading gets value_num, so
        // both arrays must already be filled here.
        hourHView.setImagePictureArray(time_num);
        hourLView.setImagePictureArray(time_num);
        minuteHView.setImagePictureArray(time_num);
        minuteLView.setImagePictureArray(time_num);
        sportHView.setImagePictureArray(value_num);
        sportMView.setImagePictureArray(value_num);
        sportSView.setImagePictureArray(value_num);
        altitudeView.setImagePictureArray(value_num);
        distanceFView.setImagePictureArray(value_num);
        distanceLView.setImagePictureArray(value_num);
        heartRateSview.setImagePictureArray(value_num);
        ascendMeterView.setImagePictureArray(value_num);

        speedMView.setImagePictureArray(value_num);
        speedSView.setImagePictureArray(value_num);

    }

    /**
     * Only sets positions, sizes and nesting; no images are assigned here.
     */
    private void initLayout() {
        watchLayout.orientation = 1;

        // The battery view from SportListUtil leads the top row, ahead of the HH:MM digits.
        SlptViewComponent sportBatteryView = SportListUtil.getBatteryView(mContext);

        timeLinearLayout.add(sportBatteryView);// 电池电量
        timeLinearLayout.add(hourHView);
        timeLinearLayout.add(hourLView);
        timeLinearLayout.add(timeSepView);
        timeLinearLayout.add(minuteHView);
        timeLinearLayout.add(minuteLView);

        // The 6-pixel right padding keeps the battery icon off the first hour digit.
        sportBatteryView.padding.right = 6;
        sportBatteryView.alignParentY = 1;

        // The top row starts at (0,10) with width 320, and its children are laid out in add order.
        timeLinearLayout.setStart(0, 10);// 依据坐标原点位置的距离
        timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
        timeLinearLayout.alignX = 2;

        sportTimeValueLayout.add(sportHView);
        sportTimeValueLayout.add(sportTimeHSepView);
        sportTimeValueLayout.add(sportMView);
        sportTimeValueLayout.add(sportTimeMSepView);
        sportTimeValueLayout.add(sportSView);

        // The sport-duration row H:M:S starts at (65,43) in a 320 by 56 box.
        sportTimeValueLayout.setStart(65, 43);
        sportTimeValueLayout.setRect(320, 56);// width,height

        altitudeValueLayout.add(altitudeBgView);
        altitudeValueLayout.add(altitudeView);

        sportDistanceValueLayout.add(distanceFView);
        sportDistanceValueLayout.add(distanceSepView);
        sportDistanceValueLayout.add(distanceLView);

        // Three columns share y=115 without overlapping: altitude spans x 8 to 113 (8+105),
        // distance spans 115 to 230 (115+115), and heart rate spans 235 to 303 (235+68).
        altitudeValueLayout.setStart(8, 115);
        sportDistanceValueLayout.setStart(115, 115);
        heartRateSview.setStart(235, 115);

        altitudeValueLayout.setRect(105, Integer.MAX_VALUE - 1);
        sportDistanceValueLayout.setRect(115, Integer.MAX_VALUE - 1);
        heartRateSview.setRect(68, Integer.MAX_VALUE - 1);
        altitudeValueLayout.alignX = 2;
        sportDistanceValueLayout.alignX = 2;
        heartRateSview.alignX = 2;

        // All four heart-rate zone images share one spot below the heart-rate column, so they sit
        // on top of one another at (226,174).
        slptBgView4.setStart(226, 174);
        slptBgView6.setStart(226, 174);
        slptBgView7.setStart(226, 174);
        slptBgView3.setStart(226, 174);
        // The invalid markers sit at y=108, just above the y=115 row: x 230 is next to the
        // heart-rate column and x 15 is next to the altitude column.
        slptBgView2.setStart(230, 108);
        slptBgView5.setStart(15, 108);

        speedValueLayout.add(speedMView);
        speedValueLayout.add(speedSeqView);
        speedValueLayout.add(speedSView);

        // Bottom row at y=210: ascend spans x 60 to 150 and speed starts at 168; only ascend is
        // given a width.
        ascendMeterView.setStart(60, 210);
        speedValueLayout.setStart(168, 210);
        ascendMeterView.setRect(90, Integer.MAX_VALUE - 1);

        speedValueLayout.alignX = 2;
        ascendMeterView.alignX = 2;

        watchLayout.add(timeLinearLayout);
        watchLayout.add(sportTimeValueLayout);


        // Background and status images are added to the root before any value row.
        linearLayout.add(slptBgView1);

        linearLayout.add(slptBgView2);
        linearLayout.add(slptBgView3);
        linearLayout.add(slptBgView4);
        linearLayout.add(slptBgView5);
        linearLayout.add(slptBgView6);
        linearLayout.add(slptBgView7);

        linearLayout.add(timeLinearLayout);
        linearLayout.add(sportTimeValueLayout);
        linearLayout.add(altitudeValueLayout);
        linearLayout.add(sportDistanceValueLayout);
        linearLayout.add(heartRateSview);
        linearLayout.add(speedValueLayout);
        linearLayout.add(ascendMeterView);
    }

}
