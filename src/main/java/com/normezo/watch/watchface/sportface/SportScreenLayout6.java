/*
 * Builds a low-power clock screen for an ongoing workout. The top row shows wall time with a
 * battery icon, and below it come the elapsed sport time, then step frequency, distance and heart
 * rate. Average and current pace sit at the bottom, and heart-rate state images overlay the
 * screen. The constructor first loads two ten-image digit sets from assets, then places every view
 * at fixed pixel positions. Next it fills the views with images, using the sport/en/ asset folder
 * when Util.needEnAssets() is true. Last, it installs the absolute root as this clock's root view.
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
import com.solvodor.iwds.slpt.view.sport.SlptAvgPaceMView;
import com.solvodor.iwds.slpt.view.sport.SlptAvgPaceSView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptHeartRateSview;
import com.solvodor.iwds.slpt.view.sport.SlptPaceMView;
import com.solvodor.iwds.slpt.view.sport.SlptPaceSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptStepFreqView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class SportScreenLayout6 extends SlptClock{

    /**
     * The constructor stores mContext first because init_num_mem and initLayout both read it. The
     * digit images are loaded before initDefaultSettings, so time_num and value_num are already
     * filled when they are handed to the views. setRootView comes last and attaches the finished
     * tree.
     */
    public SportScreenLayout6(Context context) {
        mContext = context;
        init_num_mem();
        initLayout();
        initDefaultSettings(mContext);
        setRootView(linearLayout);
    }

    /**
     * This is the absolute-positioned root: background image, clock row, every sport value view or
     * row, and the five heart-rate images. Each child places itself through its own setStart.
     */
    public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
    public SlptLinearLayout watchLayout = new SlptLinearLayout();
    public SlptLinearLayout timeLinearLayout = new SlptLinearLayout();
    public SlptLinearLayout sportDistanceValueLayout = new SlptLinearLayout();
    public SlptLinearLayout sportTimeValueLayout = new SlptLinearLayout();
    public SlptLinearLayout avgPaceValueLayout = new SlptLinearLayout();
    public SlptLinearLayout paceValueLayout = new SlptLinearLayout();

    public SlptHourHView hourHView = new SlptHourHView();
    public SlptHourLView    hourLView = new SlptHourLView();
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
    public SlptPictureView slptBgView5 = new SlptPictureView();
    public SlptPictureView slptBgView6 = new SlptPictureView();
    public SlptStepFreqView stepFreqView = new SlptStepFreqView();
    public SlptHeartRateSview heartRateSview = new SlptHeartRateSview();
    public SlptAvgPaceMView avgPaceMView = new SlptAvgPaceMView();
    public SlptPictureView avgPaceMSeqview = new SlptPictureView();
    public SlptAvgPaceSView avgPaceSView = new SlptAvgPaceSView();
    public SlptPictureView avgPaceSSeqview = new SlptPictureView();
    public SlptPaceMView paceMView = new SlptPaceMView();
    public SlptPictureView paceMSeqView = new SlptPictureView();
    public SlptPaceSView paceSView = new SlptPaceSView();
    public SlptPictureView paceSSeqView = new SlptPictureView();

    private Context mContext = null;
    private byte[] slptBgView1Mem = null;
    private byte[] slptBgView2Mem = null;
    private byte[] slptBgView3Mem = null;
    private byte[] slptBgView4Mem = null;
    private byte[] slptBgView5Mem = null;
    private byte[] slptBgView6Mem = null;
    /**
     * Both arrays are indexed by digit value 0 to 9. time_num holds the wall-clock digit images
     * and value_num holds the sport metric digit images.
     */
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];

    /**
     * Assigns images to views whose positions initLayout has already set. It loads separators,
     * marks, the background and heart-rate images, then gives each digit view one of the two
     * preloaded digit arrays.
     */
    private void initDefaultSettings(Context context) {

        // isEn chooses the sport/en/ copy for the background and the four heart-zone images. The
        // invalid heart-rate image has only one path.
        boolean isEn = Util.needEnAssets();

        linearLayout.background.color = Color.BLACK;

        byte[] num_point = SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");
        byte[] num_minute = SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");
        byte[] num_second = SimpleFile.readFileFromAssets(mContext, "sport/num_second.png");
        byte[] num_colon = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
        byte[] time_seq = SimpleFile.readFileFromAssets(mContext,"sport/time_seq.png");
        SimpleFile.readFileFromAssets(mContext, "sport/num_negative.png");


        // Both colons of the sport timer use the same colon image. The minute and second marks are
        // shared by the average-pace and current-pace rows.
        sportTimeHSepView.setImagePicture(num_colon);
        sportTimeMSepView.setImagePicture(num_colon);
        timeSepView.setImagePicture(time_seq);
        distanceSepView.setImagePicture(num_point);
        // The decimal point is registered with SlptSportUtil as the distance separator, and it is
        // also a child of the distance row.
        SlptSportUtil.setDistanceSeparatorView(distanceSepView);
        paceMSeqView.setImagePicture(num_minute);
        paceSSeqView.setImagePicture(num_second);
        avgPaceMSeqview.setImagePicture(num_minute);
        avgPaceSSeqview.setImagePicture(num_second);

        slptBgView1Mem = SimpleFile.readFileFromAssets(context,
                (isEn ? "sport/en/sport_slpt_bg.png" : "sport/sport_slpt_bg.png"));
        slptBgView1.setImagePicture(slptBgView1Mem);

        // Each of the five overlay images is registered with a SlptSportUtil setter that matches
        // its heart-rate state: invalid, burning, high, strength or aerobic.
        slptBgView2Mem = SimpleFile.readFileFromAssets(context,
                "sport/sport_slpt_heartrate_invisable.png");
        slptBgView2.setImagePicture(slptBgView2Mem);
        SlptSportUtil.setHeartRateInvalidView(slptBgView2);

        slptBgView3Mem = SimpleFile.readFileFromAssets(context,
                (isEn ? "sport/en/sport_slpt_burning_short.png"
                 : "sport/sport_slpt_burning_short.png"));
        slptBgView3.setImagePicture(slptBgView3Mem);
        SlptSportUtil.setHeartRateBurningView(slptBgView3);

        slptBgView4Mem = SimpleFile.readFileFromAssets(context,
                (isEn ? "sport/en/sport_slpt_heart_hight_short.png"
                 : "sport/sport_slpt_heart_hight_short.png"));
        slptBgView4.setImagePicture(slptBgView4Mem);
        SlptSportUtil.setHeartRateHighView(slptBgView4);

        slptBgView5Mem = SimpleFile.readFileFromAssets(context,
                (isEn ? "sport/en/sport_slpt_heart_strength_hight_short.png"
                 : "sport/sport_slpt_heart_strength_hight_short.png"));
        slptBgView5.setImagePicture(slptBgView5Mem);
        SlptSportUtil.setHeartrateStrength(slptBgView5);

        slptBgView6Mem = SimpleFile.readFileFromAssets(context,
                (isEn ? "sport/en/sport_slpt_aerobic_short.png"
                 : "sport/sport_slpt_aerobic_short.png"));
        slptBgView6.setImagePicture(slptBgView6Mem);
        SlptSportUtil.setHeartrateAerobic(slptBgView6);

        sportTypeface = Typeface.createFromAsset(context.getAssets(), "sport/icomoon.ttf");

        // The four wall-clock digit views read time_num, and every sport value view reads
        // value_num. The two digit styles differ only by which array a view gets.
        hourHView.setImagePictureArray(time_num);
        hourLView.setImagePictureArray(time_num);
        minuteHView.setImagePictureArray(time_num);
        minuteLView.setImagePictureArray(time_num);
        sportHView.setImagePictureArray(value_num);
        sportMView.setImagePictureArray(value_num);
        sportSView.setImagePictureArray(value_num);
        distanceFView.setImagePictureArray(value_num);
        distanceLView.setImagePictureArray(value_num);
        stepFreqView.setImagePictureArray(value_num);
        heartRateSview.setImagePictureArray(value_num);
        paceMView.setImagePictureArray(value_num);
        paceSView.setImagePictureArray(value_num);
        avgPaceMView.setImagePictureArray(value_num);
        avgPaceSView.setImagePictureArray(value_num);

    }

    /**
     * Lays out the screen in fixed pixels on a 320-wide area, building rows from top to bottom and
     * adding them to the root last.
     */
    private void initLayout() {

        watchLayout.orientation = 1;
        
        // The battery view comes from SportListUtil and is the first cell of the clock row. Its
        // padding.right of 6 leaves a gap before the hour tens digit.
        SlptViewComponent batteryView = SportListUtil.getBatteryView(mContext);

        timeLinearLayout.add(batteryView);
        timeLinearLayout.add(hourHView);
        timeLinearLayout.add(hourLView);
        timeLinearLayout.add(timeSepView);
        timeLinearLayout.add(minuteHView);
        timeLinearLayout.add(minuteLView);
        
        batteryView.padding.right = 6;
        batteryView.alignParentY = 1;
        // The clock row starts at y 10 and is 320 wide, with the same near-unbounded height and
        // alignX value as the other value rows.
        timeLinearLayout.setStart(0, 10);
        timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
        timeLinearLayout.alignX = 2;

        sportTimeValueLayout.add(sportHView);
        sportTimeValueLayout.add(sportTimeHSepView);
        sportTimeValueLayout.add(sportMView);
        sportTimeValueLayout.add(sportTimeMSepView);
        sportTimeValueLayout.add(sportSView);
        // The elapsed-time row, H:M:S with two colon images, starts at (65, 43) in a 320 by 56
        // box.
        sportTimeValueLayout.setStart(65, 43);
        sportTimeValueLayout.setRect(320, 56);

        sportDistanceValueLayout.add(distanceFView);
        sportDistanceValueLayout.add(distanceSepView);
        sportDistanceValueLayout.add(distanceLView);
        // Three columns share y 115. Step frequency spans x 14 to 94 (14 + 80) and distance spans
        // 100 to 222 (100 + 122). Heart rate spans 230 to 310, so the gaps are 6 and 8 pixels.
        stepFreqView.setStart(14, 115);
        sportDistanceValueLayout.setStart(100, 115);
        heartRateSview.setStart(230, 115);
        stepFreqView.setRect(80, Integer.MAX_VALUE - 1);
        sportDistanceValueLayout.setRect(122, Integer.MAX_VALUE - 1);
        heartRateSview.setRect(80, Integer.MAX_VALUE - 1);
        stepFreqView.alignX = 2;
        sportDistanceValueLayout.alignX = 2;
        heartRateSview.alignX = 2;

        // The four heart-zone images all start at (226, 174). The invalid image starts at (230,
        // 108), over the top of the heart-rate column at (230, 115).
        slptBgView4.setStart(226, 174);
        slptBgView2.setStart(230, 108);
        slptBgView3.setStart(226, 174);
        slptBgView5.setStart(226, 174);
        slptBgView6.setStart(226, 174);

        avgPaceValueLayout.add(avgPaceMView);
        avgPaceValueLayout.add(avgPaceMSeqview);
        avgPaceValueLayout.add(avgPaceSView);
        paceValueLayout.add(paceMView);
        paceValueLayout.add(paceMSeqView);
        paceValueLayout.add(paceSView);
        // Both pace rows sit at y 210. Average pace covers x 50 to 155 (50 + 105) and current pace
        // covers 168 to 270 (168 + 102).
        avgPaceValueLayout.setStart(50, 210);
        paceValueLayout.setStart(168, 210);
        avgPaceValueLayout.setRect(105, Integer.MAX_VALUE - 1);
        avgPaceValueLayout.alignX = 2;
        paceValueLayout.setRect(102, Integer.MAX_VALUE - 1);
        paceValueLayout.alignX = 2;

        // The background is added first and the five heart-rate images last, so in the root's
        // child order they come before and after all the value views.
        linearLayout.add(slptBgView1);
        linearLayout.add(timeLinearLayout);
        linearLayout.add(sportTimeValueLayout);
        linearLayout.add(stepFreqView);
        linearLayout.add(sportDistanceValueLayout);
        linearLayout.add(heartRateSview);
        linearLayout.add(avgPaceValueLayout);
        linearLayout.add(paceValueLayout);
        linearLayout.add(slptBgView2);
        linearLayout.add(slptBgView3);
        linearLayout.add(slptBgView4);
        linearLayout.add(slptBgView5);
        linearLayout.add(slptBgView6);

    }

    private Typeface sportTypeface;

    /**
     * Fills both digit arrays from numbered assets; for example, i = 3 reads "sport/num_3.png"
     * into value_num[3] and "sport/time_3.png" into time_num[3].
     */
    private void init_num_mem() {
        for(int i = 0; i < 10; i++) {
            String fileName = String.format("sport/num_%d.png", i);
            value_num[i] = SimpleFile.readFileFromAssets(mContext, fileName);
        }

        for(int i = 0; i < 10; i++) {
            String fileName = String.format("sport/time_%d.png", i);
            time_num[i] = SimpleFile.readFileFromAssets(mContext, fileName);
        }
    }

}
