/*
 * Builds the low-power cross-country sport screen as an SlptClock. The constructor loads the digit
 * images, places the views, assigns images and registers the state views with SlptSportUtil, then
 * sets the absolute layout as the root. Order matters: init_num_mem must fill both digit arrays
 * before initDefaultSettings hands them to the digit views, and mContext must be set first because
 * all three steps read assets through it. Field initialisers run before the constructor body, so
 * every view already exists when initLayout adds it. The wall time uses the time_N digit images
 * and every sport value uses the num_N images.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;
import android.graphics.Color;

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
import com.solvodor.iwds.slpt.view.sport.SlptPaceMView;
import com.solvodor.iwds.slpt.view.sport.SlptPaceSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * The fixed six-item screen of the cross-country run on a black absolute layout: wall time with
 * battery, sport time, pace, distance and heart rate in the middle row, altitude and ascent in the
 * bottom row, plus the heart-rate state images. The titles are part of the background picture.
 */
public class CrossContryLayout6 extends SlptClock {

    public CrossContryLayout6(Context context) {
        // Assigned after the field initialiser has set it to null, so the init methods below see
        // the context.
        mContext = context;
        init_num_mem();
        initLayout();
        initDefaultSettings(mContext);
        // linearLayout holds every other view, so it is the single root that is handed over.
        setRootView(linearLayout);
    }

    /**
     * Root of the screen. initLayout adds the background picture first and the heart-rate state
     * images last.
     */
    public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
    /**
     * Top row: the battery view followed by the hour digits, separator and minute digits.
     */
    public SlptLinearLayout timeLinearLayout = new SlptLinearLayout();
    /**
     * Sport time as hours, minutes and seconds, with a colon image between each pair.
     */
    public SlptLinearLayout sportTimeValueLayout = new SlptLinearLayout();
    /**
     * Pace as minutes, a minute-mark image, then seconds.
     */
    public SlptLinearLayout paceValueLayout = new SlptLinearLayout();
    /**
     * Distance as the whole part, a point image, then the fraction.
     */
    public SlptLinearLayout sportDistanceValueLayout = new SlptLinearLayout();
    /**
     * Altitude between its negative-sign image and its invalid-value image, both of which are
     * registered with SlptSportUtil.
     */
    public SlptLinearLayout altitudeValueLayout = new SlptLinearLayout();

    public SlptHourHView hourHView = new SlptHourHView();
    public SlptHourLView hourLView = new SlptHourLView();
    public SlptPictureView timeSepView = new SlptPictureView();
    public SlptMinuteHView minuteHView = new SlptMinuteHView();
    public SlptMinuteLView minuteLView = new SlptMinuteLView();
    public SlptSportHView sportHView = new SlptSportHView();
    public SlptSportMView sportMView = new SlptSportMView();
    public SlptSportSView sportSView = new SlptSportSView();
    public SlptPictureView sportTimeHSepView = new SlptPictureView();
    public SlptPictureView sportTimeMSepView = new SlptPictureView();
    public SlptPaceMView paceMView = new SlptPaceMView();
    public SlptPictureView paceMSeqView = new SlptPictureView();
    public SlptPaceSView paceSView = new SlptPaceSView();
    public SlptDistanceFView distanceFView = new SlptDistanceFView();
    public SlptPictureView distanceSepView = new SlptPictureView();
    public SlptDistanceLView distanceLView = new SlptDistanceLView();
    public SlptHeartRateSview heartRateSview = new SlptHeartRateSview();
    public SlptPictureView altitudeBgView = new SlptPictureView();
    public SlptAltitudeView altitudeView = new SlptAltitudeView();
    public SlptPictureView altitudeDefaultView = new SlptPictureView();
    public SlptAscendMeterView ascendMeterView = new SlptAscendMeterView();

    /**
     * Full background picture carrying the titles. slptBgView2 to slptBgView6 are the heart-rate
     * state images registered with SlptSportUtil.
     */
    public SlptPictureView slptBgView1 = new SlptPictureView();
    public SlptPictureView slptBgView2 = new SlptPictureView();
    public SlptPictureView slptBgView3 = new SlptPictureView();
    public SlptPictureView slptBgView4 = new SlptPictureView();
    public SlptPictureView slptBgView5 = new SlptPictureView();
    public SlptPictureView slptBgView6 = new SlptPictureView();

    private Context mContext = null;
    /**
     * Ten digit images indexed by digit, used for the wall clock.
     */
    private byte[][] time_num = new byte[10][];
    /**
     * Ten digit images indexed by digit, shared by every sport value.
     */
    private byte[][] value_num = new byte[10][];

    private void initDefaultSettings(Context context) {

        // Chooses the en/ folder for images that carry text; digits and separators have only one
        // version.
        boolean isEn = Util.needEnAssets();

        // Black fills whatever the background picture does not cover.
        linearLayout.background.color = Color.BLACK;

        byte[] num_point = SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");
        byte[] num_minute = SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");
        byte[] num_colon = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
        byte[] time_seq = SimpleFile.readFileFromAssets(mContext, "sport/time_seq.png");

        sportTimeHSepView.setImagePicture(num_colon);
        sportTimeMSepView.setImagePicture(num_colon);
        timeSepView.setImagePicture(time_seq);
        paceMSeqView.setImagePicture(num_minute);
        distanceSepView.setImagePicture(num_point);
        // Besides showing the point image, this view is registered with SlptSportUtil as the
        // distance separator.
        SlptSportUtil.setDistanceSeparatorView(distanceSepView);

        altitudeBgView.setImagePicture(SimpleFile.readFileFromAssets(mContext, "sport/num_negative.png"));
        // The negative-sign view is registered with SlptSportUtil and sits before the altitude
        // digits.
        SlptSportUtil.setAltitudeNegativeView(altitudeBgView);
        altitudeDefaultView.setImagePicture(SimpleFile.readFileFromAssets(mContext, "sport/num_invalid.png"));
        SlptSportUtil.setAltitudeInvalidView(altitudeDefaultView);

        // The titles are part of this picture, so the picture is chosen by language.
        slptBgView1.setImagePicture(SimpleFile.readFileFromAssets(context,
                isEn ? "sport/en/sport_slpt_crosscountry_bg.png" : "sport/sport_slpt_crosscountry_bg.png"));

        slptBgView2.setImagePicture(SimpleFile.readFileFromAssets(context,
                "sport/sport_slpt_heartrate_invisable.png"));
        // Each state view is registered through its own SlptSportUtil setter: 2 invalid, 3
        // burning, 4 high, 5 strength and 6 aerobic.
        SlptSportUtil.setHeartRateInvalidView(slptBgView2);

        slptBgView3.setImagePicture(SimpleFile.readFileFromAssets(context,
                isEn ? "sport/en/sport_slpt_burning_short.png" : "sport/sport_slpt_burning_short.png"));
        SlptSportUtil.setHeartRateBurningView(slptBgView3);

        slptBgView4.setImagePicture(SimpleFile.readFileFromAssets(context,
                isEn ? "sport/en/sport_slpt_heart_hight_short.png" : "sport/sport_slpt_heart_hight_short.png"));
        SlptSportUtil.setHeartRateHighView(slptBgView4);

        slptBgView5.setImagePicture(SimpleFile.readFileFromAssets(context,
                isEn ? "sport/en/sport_slpt_heart_strength_hight_short.png"
                 : "sport/sport_slpt_heart_strength_hight_short.png"));
        SlptSportUtil.setHeartrateStrength(slptBgView5);

        slptBgView6.setImagePicture(SimpleFile.readFileFromAssets(context,
                isEn ? "sport/en/sport_slpt_aerobic_short.png" : "sport/sport_slpt_aerobic_short.png"));
        SlptSportUtil.setHeartrateAerobic(slptBgView6);

        // Every view of a kind gets the same array instance, so time_num and value_num must
        // already be filled, which the constructor's order ensures.
        hourHView.setImagePictureArray(time_num);
        hourLView.setImagePictureArray(time_num);
        minuteHView.setImagePictureArray(time_num);
        minuteLView.setImagePictureArray(time_num);
        sportHView.setImagePictureArray(value_num);
        sportMView.setImagePictureArray(value_num);
        sportSView.setImagePictureArray(value_num);
        paceMView.setImagePictureArray(value_num);
        paceSView.setImagePictureArray(value_num);
        distanceFView.setImagePictureArray(value_num);
        distanceLView.setImagePictureArray(value_num);
        heartRateSview.setImagePictureArray(value_num);
        altitudeView.setImagePictureArray(value_num);
        ascendMeterView.setImagePictureArray(value_num);
    }

    private void initLayout() {

        // Battery view built by SportListUtil, placed before the hour digits in the same row.
        SlptViewComponent batteryView = SportListUtil.getBatteryView(mContext);

        timeLinearLayout.add(batteryView);
        timeLinearLayout.add(hourHView);
        timeLinearLayout.add(hourLView);
        timeLinearLayout.add(timeSepView);
        timeLinearLayout.add(minuteHView);
        timeLinearLayout.add(minuteLView);
        // Leaves a 6 px gap between the battery and the first hour digit.
        batteryView.padding.right = 6;
        batteryView.alignParentY = 1;
        // The row starts at the top edge plus 10 and is 320 px wide.
        timeLinearLayout.setStart(0, 10);
        timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
        timeLinearLayout.alignX = 2;

        sportTimeValueLayout.add(sportHView);
        sportTimeValueLayout.add(sportTimeHSepView);
        sportTimeValueLayout.add(sportMView);
        sportTimeValueLayout.add(sportTimeMSepView);
        sportTimeValueLayout.add(sportSView);
        // Sport time starts at (65, 43) in a box 320 by 56.
        sportTimeValueLayout.setStart(65, 43);
        sportTimeValueLayout.setRect(320, 56);

        paceValueLayout.add(paceMView);
        paceValueLayout.add(paceMSeqView);
        paceValueLayout.add(paceSView);
        sportDistanceValueLayout.add(distanceFView);
        sportDistanceValueLayout.add(distanceSepView);
        sportDistanceValueLayout.add(distanceLView);
        // Middle row at y = 115: pace x 8-113, distance x 115-230, heart rate x 235-303.
        paceValueLayout.setStart(8, 115);
        sportDistanceValueLayout.setStart(115, 115);
        heartRateSview.setStart(235, 115);
        // Each width equals its span: 8 + 105 = 113, 115 + 115 = 230 and 235 + 68 = 303, so the
        // three boxes sit side by side without overlapping.
        paceValueLayout.setRect(105, Integer.MAX_VALUE - 1);
        sportDistanceValueLayout.setRect(115, Integer.MAX_VALUE - 1);
        heartRateSview.setRect(68, Integer.MAX_VALUE - 1);
        paceValueLayout.alignX = 2;
        sportDistanceValueLayout.alignX = 2;
        heartRateSview.alignX = 2;

        // The invalid-heart-rate image sits near the heart-rate value, while the four other state
        // images share the point (226, 174).
        slptBgView2.setStart(230, 108);
        slptBgView3.setStart(226, 174);
        slptBgView4.setStart(226, 174);
        slptBgView5.setStart(226, 174);
        slptBgView6.setStart(226, 174);

        altitudeValueLayout.add(altitudeBgView);
        altitudeValueLayout.add(altitudeView);
        altitudeValueLayout.add(altitudeDefaultView);
        // Bottom row at y = 210: altitude x 60-150, ascent x 168-258.
        altitudeValueLayout.setStart(60, 210);
        ascendMeterView.setStart(168, 210);
        // 60 + 90 = 150 and 168 + 90 = 258, matching the spans above.
        altitudeValueLayout.setRect(90, Integer.MAX_VALUE - 1);
        ascendMeterView.setRect(90, Integer.MAX_VALUE - 1);
        altitudeValueLayout.alignX = 2;
        ascendMeterView.alignX = 2;

        // Added in order: background, time row, middle row, bottom row, then the state images.
        linearLayout.add(slptBgView1);
        linearLayout.add(timeLinearLayout);
        linearLayout.add(sportTimeValueLayout);
        linearLayout.add(paceValueLayout);
        linearLayout.add(sportDistanceValueLayout);
        linearLayout.add(heartRateSview);
        linearLayout.add(altitudeValueLayout);
        linearLayout.add(ascendMeterView);
        linearLayout.add(slptBgView2);
        linearLayout.add(slptBgView3);
        linearLayout.add(slptBgView4);
        linearLayout.add(slptBgView5);
        linearLayout.add(slptBgView6);
    }

    private void init_num_mem() {
        for (int i = 0; i < 10; i++) {
            // Each i loads both digit sets; for example, i = 3 reads sport/num_3.png and
            // sport/time_3.png.
            value_num[i] = SimpleFile.readFileFromAssets(mContext, String.format("sport/num_%d.png", i));
            time_num[i] = SimpleFile.readFileFromAssets(mContext, String.format("sport/time_%d.png", i));
        }
    }
}
