/*
 * Builds the Slpt view components of a sport screen laid out as a 320-pixel-wide grid of up to
 * four slots, where each metric is shown as a title picture above a value view. Each metric has a
 * pair of static factories. The title factory loads a short or long label image from assets, from
 * sport/en/ when needEnAssets is set, and places it with setTitlePosition. The value factory gives
 * the caller's digit picture array to the matching Slpt sport view, sometimes wrapped in a linear
 * layout with separator images, and places it with setLayoutPosition. Both placement methods map
 * slot 1 to the full-width top row, slots 2 and 3 to the two halves of the middle row and slot 4
 * to the full-width bottom row. Further factories build the background, the elapsed-time row and
 * its label, and a system-time strip with a battery icon, while the last three readers turn system
 * settings into a slot count and an int array.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptBatteryView;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.sport.SlptAltitudeView;
import com.solvodor.iwds.slpt.view.sport.SlptAscendDistanceView;
import com.solvodor.iwds.slpt.view.sport.SlptAscendMeterView;
import com.solvodor.iwds.slpt.view.sport.SlptAvgPaceMView;
import com.solvodor.iwds.slpt.view.sport.SlptAvgPaceSView;
import com.solvodor.iwds.slpt.view.sport.SlptAvgSpeedMView;
import com.solvodor.iwds.slpt.view.sport.SlptAvgSpeedSView;
import com.solvodor.iwds.slpt.view.sport.SlptAvgStepFreqView;
import com.solvodor.iwds.slpt.view.sport.SlptCaloriesView;
import com.solvodor.iwds.slpt.view.sport.SlptDescendDistanceView;
import com.solvodor.iwds.slpt.view.sport.SlptDescendMeterView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptHeartRateSview;
import com.solvodor.iwds.slpt.view.sport.SlptPaceMView;
import com.solvodor.iwds.slpt.view.sport.SlptPaceSView;
import com.solvodor.iwds.slpt.view.sport.SlptSpeedMView;
import com.solvodor.iwds.slpt.view.sport.SlptSpeedSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportStepView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptStepFreqView;
import com.solvodor.iwds.slpt.view.sport.SlptVerticalSpeedFView;
import com.solvodor.iwds.slpt.view.sport.SlptVerticalSpeedLView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * Has no instance state; every factory creates new view objects on each call, and several also
 * hand those views to static setters of SlptSportUtil.
 */
public class SportListUtil {

    /**
     * Four item ids each; the length matches the four slots handled by setLayoutPosition and
     * setTitlePosition, and running uses 1, 2, 3, 4 unchanged.
     */
    public static final int[] mRunningInfoOrder = new int[] { 1, 2, 3, 4 };

    /**
     * Walking puts id 7 first and leaves out 3, while every other array here uses only ids 1 to 4.
     */
    public static final int[] mWalkingInfoOrder = new int[] { 7, 1, 2, 4 };

    public static final int[] mCrossingInfoOrder = new int[] { 1, 2, 3, 4 };

    public static final int[] mIndoorRunningInfoOrder = new int[] { 1, 2, 3, 4 };

    public static final int[] mOutdoorRidingInfoOrder = new int[] { 1, 2, 3, 4 };

    /**
     * Mountain swaps the first two ids compared with running.
     */
    public static final int[] mMountainInfoOrder = new int[] { 2, 1, 3, 4 };
    /**
     * 以下函数的功能按函数名的描述。按照运动锁屏的UI，每个item都是由一个标题 + 一个主体组成。
     * 标题和主体的布局位置根据item 所在行和列来确定。
     * position 1 : 第1行，整行
     * position 2 : 第2行，第1列
     * position 3 : 第2行，第2列
     * position 4 : 第3行，整行
     *
     *        主体起始Y  主体高度
     * 1row   43    56
     * 2row   131   56
     * 3row   219   56
     * */

    public static SlptViewComponent createVerticalSpeedTitleView(Context context, int position,boolean needEnAssets){
        // Title for the vertical-speed item: a short image for the half-width slots 2 and 3, a
        // long one for the full-width slots 1 and 4, from the sport/en/ folder when needEnAssets
        // is true, then placed in that slot's title strip.
        SlptPictureView titleView = new SlptPictureView();
        String sportVerticalSpeed = "sport/sport_slpt_vertical.png";
        String sportVerticalSpeedLong = "sport/sport_slpt_vertical_long.png";
        if(needEnAssets){
            sportVerticalSpeed = "sport/en/sport_slpt_vertical.png";
            sportVerticalSpeedLong = "sport/en/sport_slpt_vertical_long.png";
        }

        // Any position outside 1 to 4 also takes this branch and gets the short image, but
        // setTitlePosition then leaves its start, size and alignment untouched.
        if (position != 1 && position != 4) {
            // readFileFromAssets returns the asset's bytes as a byte array, which becomes the
            // picture content of the view.
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportVerticalSpeed));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportVerticalSpeedLong));
        }

        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * Builds one row of sign image, F digits, point image and L digits, with the point placed
     * between the two digit views.
     */
    public static SlptViewComponent createVerticalSpeedView(Context context, int position,byte[][] pictures) {
        SlptVerticalSpeedFView fViewComp = new SlptVerticalSpeedFView();
        SlptVerticalSpeedLView lViewComp = new SlptVerticalSpeedLView();
        SlptPictureView pointViewComp = new SlptPictureView();
        SlptPictureView speedNegativeView = new SlptPictureView();

        // Both digit views get the same pictures array, so one set of digit images serves both
        // sides of the point.
        fViewComp.setImagePictureArray(pictures);
        lViewComp.setImagePictureArray(pictures);

        // The point and sign views are passed to SlptSportUtil setters as well as being added to
        // the row below, so the same objects fill both roles.
        pointViewComp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_point.png"));
        SlptSportUtil.setVerticalSpeedSeparatorView(pointViewComp);
        speedNegativeView.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_negative.png"));
        SlptSportUtil.setVerticalSpeedNegativeView(speedNegativeView);

        // Children go into the row in the order they are added: sign, F digits, point, L digits.
        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(speedNegativeView);
        linearLayoutComp.add(fViewComp);
        linearLayoutComp.add(pointViewComp);
        linearLayoutComp.add(lViewComp);
        // Only the outer row gets a slot rectangle; the four children are not positioned one by
        // one.
        setLayoutPosition(linearLayoutComp, position);
        return linearLayoutComp;
    }

    /**
     * Same short/long and English selection as the vertical-speed title, using the height images.
     */
    public static SlptViewComponent createAltitudeTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportAlititude = "sport/sport_slpt_height.png";
        String sportAlititudeLong = "sport/sport_slpt_height_long.png";
        if(needEnAssets){
            sportAlititude = "sport/en/sport_slpt_height.png";
            sportAlititudeLong = "sport/en/sport_slpt_height_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAlititude));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAlititudeLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }
    /**
     * Altitude row of sign image, invalid-value image and altitude digits, all in one row placed
     * in the slot.
     */
    public static SlptViewComponent createAltitudeView(Context context, int position,byte[][] pictures) {
        SlptAltitudeView altitudeViewComp = new SlptAltitudeView();
        SlptPictureView negativeViewComp = new SlptPictureView();
        SlptPictureView invalidViewComp = new SlptPictureView();

        altitudeViewComp.setImagePictureArray(pictures);
        negativeViewComp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_negative.png"));
        // The sign and invalid images are passed to SlptSportUtil as well as added to the row; the
        // digits view is only added.
        SlptSportUtil.setAltitudeNegativeView(negativeViewComp);
        invalidViewComp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_invalid.png"));
        SlptSportUtil.setAltitudeInvalidView(invalidViewComp);

        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(negativeViewComp);
        linearLayoutComp.add(invalidViewComp);
        linearLayoutComp.add(altitudeViewComp);
        setLayoutPosition(linearLayoutComp, position);
        return linearLayoutComp;
    }

    /**
     * Ascent distance label from the distancerise images; short for slots 2 and 3, long for slots
     * 1 and 4.
     */
    public static SlptViewComponent createAscendDistanceTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportAscendDistance = "sport/sport_slpt_distancerise.png";
        String sportAscendDistanceLong = "sport/sport_slpt_distancerise_long.png";
        if(needEnAssets){
            sportAscendDistance = "sport/en/sport_slpt_distancerise.png";
            sportAscendDistanceLong = "sport/en/sport_slpt_distancerise_long.png";
        }
        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAscendDistance));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAscendDistanceLong));
        }

        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * A single digit view with no separator, so the view itself is placed in the slot instead of a
     * wrapping layout.
     */
    public static SlptViewComponent createAscendDistanceView(Context context,int position,byte[][] pictures) {
        SlptAscendDistanceView ascendDistanceViewComp = new SlptAscendDistanceView();

        ascendDistanceViewComp.setImagePictureArray(pictures);

        setLayoutPosition(ascendDistanceViewComp, position);

        return ascendDistanceViewComp;
    }

    /**
     * Ascent meter label from the climb images, chosen by the same position and language rules.
     */
    public static SlptViewComponent createAscendMeterTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportAscendMeter = "sport/sport_slpt_climb.png";
        String sportAscendMeterLong = "sport/sport_slpt_climb_long.png";
        if(needEnAssets){
            sportAscendMeter = "sport/en/sport_slpt_climb.png";
            sportAscendMeterLong = "sport/en/sport_slpt_climb_long.png";
        }
        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAscendMeter));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAscendMeterLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * Like the ascent distance value, a bare digit view placed straight into the slot rectangle.
     */
    public static SlptViewComponent createAscendMeterView(Context context,int position,byte[][] pictures) {
        SlptAscendMeterView ascendMeterViewComp = new SlptAscendMeterView();

        ascendMeterViewComp.setImagePictureArray(pictures);

        setLayoutPosition(ascendMeterViewComp, position);

        return ascendMeterViewComp;
    }

    /**
     * Average pace label from the avg_pace images.
     */
    public static SlptViewComponent createAvgPaceTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportAvgPace = "sport/sport_slpt_avg_pace.png";
        String sportAvgPaceLong = "sport/sport_slpt_avg_pace_long.png";
        if(needEnAssets){
            sportAvgPace = "sport/en/sport_slpt_avg_pace.png";
            sportAvgPaceLong = "sport/en/sport_slpt_avg_pace_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAvgPace));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAvgPaceLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * Average pace row of M digits, minute mark, S digits and second mark; unlike the point images
     * in other rows, the two mark images are only added to the row and not passed to
     * SlptSportUtil.
     */
    public static SlptViewComponent createAvgPaceView(Context context,int position,byte[][] pictures) {
        SlptAvgPaceMView minuteViewComp = new SlptAvgPaceMView();
        SlptAvgPaceSView secondViewComp = new SlptAvgPaceSView();
        SlptPictureView minutePicView = new SlptPictureView();
        SlptPictureView secondPicView = new SlptPictureView();

        // Both digit views share the caller's pictures array.
        minuteViewComp.setImagePictureArray(pictures);
        secondViewComp.setImagePictureArray(pictures);

        minutePicView.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_minute.png"));
        secondPicView.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_second.png"));

        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(minuteViewComp);
        linearLayoutComp.add(minutePicView);
        linearLayoutComp.add(secondViewComp);
        linearLayoutComp.add(secondPicView);
        setLayoutPosition(linearLayoutComp, position);
        return linearLayoutComp;
    }
    /**
     * Average speed label from the avg_speed images.
     */
    public static SlptViewComponent createAvgSpeedTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportAvgSpeed = "sport/sport_slpt_avg_speed.png";
        String sportAvgSpeedLong = "sport/sport_slpt_avg_speed_long.png";
        if(needEnAssets){
            sportAvgSpeed = "sport/en/sport_slpt_avg_speed.png";
            sportAvgSpeedLong = "sport/en/sport_slpt_avg_speed_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAvgSpeed));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAvgSpeedLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }
    /**
     * Average speed row of two digit views joined by the point image, which is also passed to
     * SlptSportUtil.setAvgSpeedSeparatorView.
     */
    public static SlptViewComponent createAvgSpeedView(Context context,int position,byte[][] pictures) {
        SlptAvgSpeedMView minuteViewComp = new SlptAvgSpeedMView();
        SlptAvgSpeedSView secondViewComp = new SlptAvgSpeedSView();
        SlptPictureView pointViewComp = new SlptPictureView();

        minuteViewComp.setImagePictureArray(pictures);
        secondViewComp.setImagePictureArray(pictures);

        pointViewComp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_point.png"));
        SlptSportUtil.setAvgSpeedSeparatorView(pointViewComp);

        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(minuteViewComp);
        linearLayoutComp.add(pointViewComp);
        linearLayoutComp.add(secondViewComp);
        setLayoutPosition(linearLayoutComp, position);
        return linearLayoutComp;
    }

    /**
     * Average step frequency label from the avg_frequency images.
     */
    public static SlptViewComponent createAvgStepFreqTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportAvgFrequency = "sport/sport_slpt_avg_frequency.png";
        String sportAvgFrequencyLong = "sport/sport_slpt_avg_frequency_long.png";
        if(needEnAssets){
            sportAvgFrequency = "sport/en/sport_slpt_avg_frequency.png";
            sportAvgFrequencyLong = "sport/en/sport_slpt_avg_frequency_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAvgFrequency));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportAvgFrequencyLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * A bare digit view placed straight into the slot rectangle.
     */
    public static SlptViewComponent createAvgStepFreqView(Context context,int position,byte[][] pictures) {
        SlptAvgStepFreqView avgStepFreqViewComp = new SlptAvgStepFreqView();

        avgStepFreqViewComp.setImagePictureArray(pictures);

        setLayoutPosition(avgStepFreqViewComp, position);

        return avgStepFreqViewComp;
    }
    /**
     * Background picture from sport/slpt_bg.png; no start, size or alignment is set here, unlike
     * every other factory in this class.
     */
    public static SlptViewComponent createBackGroudLayout(Context context) {
        SlptPictureView viewComp = new SlptPictureView();

        viewComp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/slpt_bg.png"));

        return viewComp;
    }
    /**
     * Calorie label from the consume images.
     */
    public static SlptViewComponent createCalarieTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportConsume = "sport/sport_slpt_consume.png";
        String sportConsumeLong = "sport/sport_slpt_consume_long.png";
        if(needEnAssets){
            sportConsume = "sport/en/sport_slpt_consume.png";
            sportConsumeLong = "sport/en/sport_slpt_consume_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportConsume));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportConsumeLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }
    /**
     * A bare calorie digit view placed straight into the slot rectangle.
     */
    public static SlptViewComponent createCalarieView(Context context,int position,byte[][] pictures) {
        SlptCaloriesView mViewComp = new SlptCaloriesView();

        mViewComp.setImagePictureArray(pictures);

        setLayoutPosition(mViewComp, position);

        return mViewComp;
    }

    /**
     * Descent distance label; it reads the same decline images as createDescendMeterTitleView, so
     * both items show the same label.
     */
    public static SlptViewComponent createDescendDistanceTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportDecline = "sport/sport_slpt_decline.png";
        String sportDeclineLong = "sport/sport_slpt_decline_long.png";

        if(needEnAssets){
            sportDecline = "sport/en/sport_slpt_decline.png";
            sportDeclineLong = "sport/en/sport_slpt_decline_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportDecline));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportDeclineLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * A bare digit view fed from picturesDecline and placed straight into the slot.
     */
    public static SlptViewComponent createDescendDistanceView(Context context,int position,byte[][] picturesDecline) {
        SlptDescendDistanceView mViewComp = new SlptDescendDistanceView();

        mViewComp.setImagePictureArray(picturesDecline);

        setLayoutPosition(mViewComp, position);

        return mViewComp;
    }

    /**
     * Same file choices as the descent distance label, so both descent items show the same label
     * image.
     */
    public static SlptViewComponent createDescendMeterTitleView(Context context,int position, boolean needEnAssets) {
        SlptPictureView titleView = new SlptPictureView();
        String sportDecline = "sport/sport_slpt_decline.png";
        String sportDeclineLong = "sport/sport_slpt_decline_long.png";

        if(needEnAssets){
            sportDecline = "sport/en/sport_slpt_decline.png";
            sportDeclineLong = "sport/en/sport_slpt_decline_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportDecline));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportDeclineLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * A bare digit view fed from picturesDecline and placed straight into the slot.
     */
    public static SlptViewComponent createDescendMeterView(Context context,int position,byte[][] picturesDecline) {
        SlptDescendMeterView mViewComp = new SlptDescendMeterView();

        mViewComp.setImagePictureArray(picturesDecline);

        setLayoutPosition(mViewComp, position);

        return mViewComp;
    }

    /**
     * Distance label from the mileage images.
     */
    public static SlptViewComponent createDistanceTitleView(Context context,int position,boolean needEnAssets) {
        SlptPictureView titleView = new SlptPictureView();
        String sportMileage = "sport/sport_slpt_mileage.png";
        String sportMileageLong = "sport/sport_slpt_mileage_long.png";

        if(needEnAssets){
            sportMileage = "sport/en/sport_slpt_mileage.png";
            sportMileageLong = "sport/en/sport_slpt_mileage_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportMileage));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportMileageLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * Distance row of F digits, point and L digits, both digit views sharing picturesMileage; the
     * point view is also passed to SlptSportUtil.setDistanceSeparatorView.
     */
    public static SlptViewComponent createDistanceView(Context context,int position, byte[][] picturesMileage) {
        SlptDistanceFView fViewcomp = new SlptDistanceFView();
        SlptDistanceLView lViewcomp = new SlptDistanceLView();
        SlptPictureView pointViewcomp = new SlptPictureView();
        fViewcomp.setImagePictureArray(picturesMileage);
        lViewcomp.setImagePictureArray(picturesMileage);
        pointViewcomp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_point.png"));
        SlptSportUtil.setDistanceSeparatorView(pointViewcomp);

        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(fViewcomp);
        linearLayoutComp.add(pointViewcomp);
        linearLayoutComp.add(lViewcomp);
        setLayoutPosition(linearLayoutComp, position);
        return linearLayoutComp;
    }

    /**
     * The heart-rate title is a stack of six pictures in one absolute layout: the plain label,
     * four state labels (high, burning, aerobic, strength) and an invalid-value image.
     */
    public static SlptViewComponent createHeartrateTitleView(Context context,int position,boolean needEnAssets) {
        SlptAbsoluteLayout titleLayout = new SlptAbsoluteLayout();
        SlptPictureView viewCompHeartRateTitle = new SlptPictureView();
        SlptPictureView viewCompHeartRateTitleHigh = new SlptPictureView();
        SlptPictureView viewCompHeartRateTitleBurning = new SlptPictureView();
        SlptPictureView viewCompHeartRateTitleInvalid = new SlptPictureView();
        SlptPictureView viewCompHeartRateTitleStrength = new SlptPictureView();
        SlptPictureView viewCompHeartRateTitleAerobic = new SlptPictureView();

        byte[] titleStrength;
        byte[] titleAerobic;
        byte[] titleInvalid;
        byte[] titleBurning ;
        byte[] titleHigh ;
        byte[] titleHeartRate;
        // Only the four state labels switch to _long files for the full-width slots; the plain
        // label and the invalid image read the same asset in both branches.
        if (position != 1 && position != 4) {
             titleHeartRate = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_rate.png" : "sport/sport_slpt_heart_rate.png");
             titleHigh = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_hight.png" : "sport/sport_slpt_heart_hight.png");
             titleBurning = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_burning.png" : "sport/sport_slpt_heart_burning.png");
             // The invalid image has no English variant and comes from the shared sport/ folder
             // whatever needEnAssets is.
             titleInvalid = SimpleFile.readFileFromAssets(context, "sport/num_invalid.png");
             titleAerobic = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_aerobic.png" : "sport/sport_slpt_heart_aerobic.png");
             titleStrength = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_strength_hight.png" : "sport/sport_slpt_heart_strength_hight.png");
        } else {
             titleHeartRate = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_rate.png" : "sport/sport_slpt_heart_rate.png");
             titleHigh = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_hight_long.png" : "sport/sport_slpt_heart_hight_long.png");
             titleBurning = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_burning_long.png" : "sport/sport_slpt_heart_burning_long.png");
             titleInvalid = SimpleFile.readFileFromAssets(context, "sport/num_invalid.png");
             titleAerobic = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_aerobic_long.png" : "sport/sport_slpt_heart_aerobic_long.png");
             titleStrength = SimpleFile.readFileFromAssets(context, needEnAssets ? "sport/en/sport_slpt_heart_strength_hight_long.png" : "sport/sport_slpt_heart_strength_hight_long.png");
        }

        // Each byte array read above is set on its own picture view; none of these views shares an
        // image.
        viewCompHeartRateTitle.setImagePicture(titleHeartRate);

        viewCompHeartRateTitleHigh.setImagePicture(titleHigh);
        viewCompHeartRateTitleBurning.setImagePicture(titleBurning);
        viewCompHeartRateTitleInvalid.setImagePicture(titleInvalid);
        viewCompHeartRateTitleAerobic.setImagePicture(titleAerobic);
        viewCompHeartRateTitleStrength.setImagePicture(titleStrength);
        // Five of the six views are passed to SlptSportUtil; the plain label view is not.
        SlptSportUtil.setHeartRateBurningView(viewCompHeartRateTitleBurning);
        SlptSportUtil.setHeartRateHighView(viewCompHeartRateTitleHigh);
        SlptSportUtil.setHeartRateInvalidView(viewCompHeartRateTitleInvalid);
        SlptSportUtil.setHeartrateAerobic(viewCompHeartRateTitleAerobic);
        SlptSportUtil.setHeartrateStrength(viewCompHeartRateTitleStrength);

        // All five labels get the same title rectangle for the slot, so they lie on top of each
        // other in the title strip.
        setTitlePosition(viewCompHeartRateTitle, position);
        setTitlePosition(viewCompHeartRateTitleHigh, position);
        setTitlePosition(viewCompHeartRateTitleBurning, position);
        setTitlePosition(viewCompHeartRateTitleAerobic, position);
        setTitlePosition(viewCompHeartRateTitleStrength, position);
        // The invalid image takes the slot's value rectangle instead of the title strip; for slot
        // 2 that is (0,131) 160x56 instead of (0,190) 159x22.
        setLayoutPosition(viewCompHeartRateTitleInvalid, position);

        titleLayout.add(viewCompHeartRateTitle);
        titleLayout.add(viewCompHeartRateTitleHigh);
        titleLayout.add(viewCompHeartRateTitleBurning);
        titleLayout.add(viewCompHeartRateTitleInvalid);
        titleLayout.add(viewCompHeartRateTitleAerobic);
        titleLayout.add(viewCompHeartRateTitleStrength);

        return titleLayout;
    }

    /**
     * A bare heart-rate digit view placed straight into the slot rectangle.
     */
    public static SlptViewComponent createHeartrateView(Context context, int position,byte[][] pictures) {
        SlptHeartRateSview mCompoHeartRateS = new SlptHeartRateSview();
        mCompoHeartRateS.setImagePictureArray(pictures);
        setLayoutPosition(mCompoHeartRateS, position);
        return mCompoHeartRateS;
    }

    /**
     * Pace label from the pace images.
     */
    public static SlptViewComponent createPaceTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportPace  = "sport/sport_slpt_pace.png";
        String sportPaceLong  = "sport/sport_slpt_pace_long.png";

        if(needEnAssets){
            sportPace  = "sport/en/sport_slpt_pace.png";
            sportPaceLong  = "sport/en/sport_slpt_pace_long.png";
        }
        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportPace));
        } else {

            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportPaceLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }

    /**
     * Pace row of M digits, minute mark, S digits and second mark, built like the average pace
     * row.
     */
    public static SlptViewComponent createPaceView(Context context, int position,byte[][] pictures) {
        SlptPaceMView minuteViewComp = new SlptPaceMView();
        SlptPaceSView secondViewComp = new SlptPaceSView();
        SlptPictureView minutePicView = new SlptPictureView();
        SlptPictureView secondPicView = new SlptPictureView();

        minuteViewComp.setImagePictureArray(pictures);
        secondViewComp.setImagePictureArray(pictures);

        // The minute and second marks are read from the shared sport/ folder, with no English
        // variant.
        minutePicView.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_minute.png"));
        secondPicView.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_second.png"));

        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(minuteViewComp);
        linearLayoutComp.add(minutePicView);
        linearLayoutComp.add(secondViewComp);
        linearLayoutComp.add(secondPicView);
        setLayoutPosition(linearLayoutComp, position);

        return linearLayoutComp;
    }

    /**
     * Speed label; it reaches the same file choices as the other titles, but picks the English
     * folder inside each position branch, and the non-English assignments repeat the initial
     * values.
     */
    public static SlptViewComponent createSpeedTitleView(Context context,int position,boolean needEnAssets){
        SlptPictureView titleView = new SlptPictureView();
        String sportSpeed = "sport/sport_slpt_speed.png";
        String sportSpeedLong = "sport/sport_slpt_speed_long.png";
        if (position != 1 && position != 4) {
            if(!needEnAssets){
                sportSpeed = "sport/sport_slpt_speed.png";
            }else{
                sportSpeed = "sport/en/sport_slpt_speed.png";
            }
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportSpeed));
        } else {
            if(!needEnAssets){
                sportSpeedLong = "sport/sport_slpt_speed_long.png";
            }else{
                sportSpeedLong = "sport/en/sport_slpt_speed_long.png";
            }
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportSpeedLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }
    /**
     * Speed row of two digit views joined by the point image, which is also passed to
     * SlptSportUtil.setSpeedSeparatorView.
     */
    public static SlptViewComponent createSpeedView(Context context, int position,byte[][] pictures) {
        SlptSpeedMView minuteViewComp = new SlptSpeedMView();
        SlptSpeedSView secondViewComp = new SlptSpeedSView();
        SlptPictureView pointViewComp = new SlptPictureView();

        minuteViewComp.setImagePictureArray(pictures);
        secondViewComp.setImagePictureArray(pictures);

        pointViewComp.setImagePicture(SimpleFile.readFileFromAssets(context, "sport/num_point.png"));
        SlptSportUtil.setSpeedSeparatorView(pointViewComp);

        SlptLinearLayout linearLayoutComp = new SlptLinearLayout();
        linearLayoutComp.add(minuteViewComp);
        linearLayoutComp.add(pointViewComp);
        linearLayoutComp.add(secondViewComp);
        setLayoutPosition(linearLayoutComp, position);

        return linearLayoutComp;
    }
    /**
     * Step label; the English files are named steps, while the default files are named step.
     */
    public static SlptViewComponent createSportStepTitleView(Context context,int position,boolean needEnAssets) {
        SlptPictureView titleView = new SlptPictureView();
        String sportStep = "sport/sport_slpt_step.png";
        String sportStepLong = "sport/sport_slpt_step_long.png";

        if(needEnAssets){
            sportStep = "sport/en/sport_slpt_steps.png";
            sportStepLong = "sport/en/sport_slpt_steps_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportStep));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportStepLong));
        }
        setTitlePosition(titleView, position);
        return titleView;
    }
    /**
     * A bare step-count digit view placed straight into the slot rectangle.
     */
    public static SlptViewComponent createSportStepView(Context context,int position,byte[][] pictures) {
        SlptSportStepView mViewComp = new SlptSportStepView();

        mViewComp.setImagePictureArray(pictures);

        setLayoutPosition(mViewComp, position);

        return mViewComp;
    }

    /**
     * Elapsed sport time as H, colon, M, colon, S; the two colons are separate picture views
     * reading the same asset, since each needs its own place in the row.
     */
    public static SlptViewComponent createSportTimeLayout(Context context,byte[][] sportNumUnselected) {
        SlptSportHView mCompoHour = new SlptSportHView();
        SlptSportMView mCompoMinute = new SlptSportMView();
        SlptSportSView mCompoSecond = new SlptSportSView();
        SlptPictureView mCompoColon1 = new SlptPictureView();
        SlptPictureView mCompoColon2 = new SlptPictureView();

        mCompoColon1.setImagePicture(SimpleFile.readFileFromAssets(
                context, "sport/num_colon.png"));
        mCompoColon2.setImagePicture(SimpleFile.readFileFromAssets(
                context, "sport/num_colon.png"));

        // All three digit views share sportNumUnselected, so one set of digit images draws hours,
        // minutes and seconds.
        mCompoHour.setImagePictureArray(sportNumUnselected);
        mCompoMinute.setImagePictureArray(sportNumUnselected);
        mCompoSecond.setImagePictureArray(sportNumUnselected);

        SlptLinearLayout sportLayout = new SlptLinearLayout();

        sportLayout.add(mCompoHour);
        sportLayout.add(mCompoColon1);
        sportLayout.add(mCompoMinute);
        sportLayout.add(mCompoColon2);
        sportLayout.add(mCompoSecond);

        // Always placed in slot 1, the full-width top value area at (0,43) 320x56, so it takes the
        // same rectangle that a slot-1 item value would use.
        setLayoutPosition(sportLayout, 1);

        return sportLayout;
    }

    /**
     * Label for the sport time row; it reads the language choice from Util.needEnAssets instead of
     * taking a parameter as the other title factories do.
     */
    public static SlptViewComponent createSportTimeTitlLayout(Context context) {
        boolean needEnAssets = Util.needEnAssets();
        SlptPictureView titlePic = new SlptPictureView();
        titlePic.setImagePicture(SimpleFile.readFileFromAssets(
                context, needEnAssets ? "sport/en/sport_slpt_time.png" : "sport/sport_slpt_time.png"));

        // Same rectangle that setTitlePosition gives slot 1, (0,102) 320x22, with alignX 2, but
        // alignY is not set here.
        titlePic.setStart(0, 102);
        titlePic.setRect(320, 22);
        titlePic.alignX = 2;

        return titlePic;
    }

    public static SlptViewComponent createStepFreqTitleView(Context context,int position,boolean needEnAssets) {
        SlptPictureView titleView = new SlptPictureView();
        String sportFrequency = "sport/sport_slpt_frequency.png";
        String sportFrequencyLong = "sport/sport_slpt_frequency_long.png";
        if(needEnAssets){
            sportFrequency = "sport/en/sport_slpt_frequency.png";
            sportFrequencyLong = "sport/en/sport_slpt_frequency_long.png";
        }

        if (position != 1 && position != 4) {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportFrequency));
        } else {
            titleView.setImagePicture(SimpleFile.readFileFromAssets(context, sportFrequencyLong));
        }

        setTitlePosition(titleView, position);
        return titleView;
    }
    public static SlptViewComponent createStepFreqView(Context context, int position,byte[][] pictures) {
        SlptStepFreqView fViewComp = new SlptStepFreqView();

        fViewComp.setImagePictureArray(pictures);

        setLayoutPosition(fViewComp, position);

        return fViewComp;
    }

    /**
     * System clock strip of battery icon, two hour digit views, a colon image and two minute digit
     * views, in that order.
     */
    public static SlptViewComponent createSystemTimeLayout(Context context,byte[][] sportNumUnselected) {
        SlptViewComponent batteryViewComp = getBatteryView(context);

        SlptHourHView mCompoHourH = new SlptHourHView();
        SlptHourLView mCompoHourL = new SlptHourLView();

        SlptPictureView mCompoColon = new SlptPictureView();

        SlptMinuteHView mCompoMinuteH = new SlptMinuteHView();
        SlptMinuteLView mCompoMinuteL = new SlptMinuteLView();

        mCompoColon.setImagePicture(SimpleFile.readFileFromAssets(
                context, "sport/time_seq.png"));

        // All four clock digit views share sportNumUnselected, the same array the caller may also
        // give to the sport time row.
        mCompoHourH.setImagePictureArray(sportNumUnselected);
        mCompoHourL.setImagePictureArray(sportNumUnselected);
        mCompoMinuteH.setImagePictureArray(sportNumUnselected);
        mCompoMinuteL.setImagePictureArray(sportNumUnselected);

        SlptLinearLayout systimeLayout = new SlptLinearLayout();

        systimeLayout.add(batteryViewComp);
        systimeLayout.add(mCompoHourH);
        systimeLayout.add(mCompoHourL);
        systimeLayout.add(mCompoColon);
        systimeLayout.add(mCompoMinuteH);
        systimeLayout.add(mCompoMinuteL);

        // Battery padding and vertical alignment are set after the view is added to the row.
        batteryViewComp.padding.right = 6;
        batteryViewComp.alignParentY = 1;
        // The strip starts at y 12 and is 22 high, ending at 34, above the slot-1 value area that
        // starts at 43.
        systimeLayout.setStart(0, 12);
        systimeLayout.setRect(320, 22);
        systimeLayout.alignX = 2;

        return systimeLayout;
    }

    /**
     * Loads 14 battery images into one array for a SlptBatteryView built with the same count of
     * 14.
     */
    public static SlptViewComponent getBatteryView(Context context) {
        final int mPictureCount = 14;

        byte [][] batteryPictures = new byte[mPictureCount][];

        for (int i = 0; i < batteryPictures.length; ++i) {
            // i + 1 makes the file numbers start at 1: index 0 reads sport/battery_1.png and index
            // 13 reads sport/battery_14.png.
            batteryPictures[i] = SimpleFile.readFileFromAssets(context,
                    String.format("sport/battery_%d.png", i + 1));
        }

        // The count given to the constructor equals batteryPictures.length, since both come from
        // mPictureCount.
        SlptBatteryView batteryViewComp = new SlptBatteryView(
                mPictureCount);

        batteryViewComp.setImagePictureArray(batteryPictures);

        return batteryViewComp;
    }

    /**
     * Number of slots to show, from the system setting key_sport_lock_source;
     * Settings.System.getInt returns the default 4 when the key is missing or not an integer.
     */
    public static int getSlptSportItemCount(Context context){
        return Settings.System.getInt(context.getContentResolver(),
                "key_sport_lock_source",4);
    }

    /**
     * Order string for the given count, with the count appended to the key: itemCount 3 reads
     * sport_item_order3. Settings.System.getString returns null when the key is absent, which
     * parseStringToOrder turns into a null result.
     */
    public static String getSportItemOrder(Context context,int itemCount){
        return Settings.System.getString(context.getContentResolver(), "sport_item_order" + itemCount);
    }

    /**
     * Turns a comma-separated list such as "2,1,3,4" into {2, 1, 3, 4}. Null or empty input, and
     * any element that Integer.parseInt rejects, give null, so callers must handle null. The
     * values are not range-checked and the length is not compared with any slot count.
     */
    public static int[] parseStringToOrder(String orderStr){
        if(orderStr == null || orderStr.isEmpty()){
            Log.e("HmSportListUtil","order null ");
            return null;
        }

        try{
            // String.split drops trailing empty strings, so "1,2," gives {1, 2}, while ",1" or "1,
            // 2" holds an element that parseInt rejects and ends in the catch.
            String[] orderElements = orderStr.split(",");
            // One int per split element, so the result length equals the number of comma-separated
            // parts that remain.
            int[] order = new int[orderElements.length];
            for(int i=0;i<orderElements.length;i++){
                order[i] = Integer.parseInt(orderElements[i]);
            }
            // Success is logged at error level, the same level as the failures.
            Log.e("HmSportListUtil","order string " + orderStr);
            return  order;
        }catch (Exception e){
            Log.e("HmSportListUtil","parse order string " + orderStr + " failed, return order as null");
            return null;
        }

    }


    /**
     * 根据item所在的行和列，确定对应的主体所在位置。
     *
     * 规则 ：
     *       row = 1,3 (position 1,4):  起始x = 0，宽度 = 320, 高度 = 56.
     *       row = 2 (position 2,3) : 起始x = 0,column = 1; 160,column = 2; 宽度 = 160,高度 = 56
     *
     *     position: 1---4，其他值不做处理
     * */
    public static void setLayoutPosition(SlptViewComponent comp, int position) {
        // Value rows start at y 43, 131 and 219 and are each 56 high, so there are 32 pixels
        // between one value area and the next, for example 43 + 56 = 99 and 131 - 99 = 32.
        // Position 3 starts at (160,131) with size 160x56, the right half of the middle row.
        switch (position) {
            case 1:
                comp.setStart(0, 43);
                comp.setRect(320, 56);
                break;
            case 4:
                comp.setStart(0, 219);
                comp.setRect(320, 56);
                break;
            case 2:
                comp.setStart(0, 131);
                comp.setRect(160, 56);
                break;
            case 3:
                comp.setStart(160, 131);
                comp.setRect(160, 56);
                break;
            // Other positions return before alignX is set, so the component keeps its earlier
            // start, size and alignment.
            default:
                return;
        }
        comp.alignX = 2;
    }

    /**
     * 根据item所在的行和列，确定对应的标题所在位置。
     *
     * 规则 ：
     *       高度 = 22
     *       for position = 1 || position = 4:
     *              起始X = 0
     *              宽度 = 320
     *              起始Y = 102/278
     *
     *       for position = 2 || position = 3
     *              起始Y = 190
     *              宽度 = 159
     *              如果是第1列： 起始X = 0
     *              如果是第2列： 起始X = 161
     *
     *       其他值不做处理
     * */
    public static void setTitlePosition(SlptPictureView titleComp, int position) {
        // Each title starts 3 pixels below its value area: slot 1 values end at 43 + 56 = 99 and
        // the title starts at 102, the middle row ends at 187 with titles at 190, and the bottom
        // row ends at 275 with its title at 278. Middle-row titles are 159 wide and start at 0 and
        // 161, so pixel columns 159 and 160 stay empty between the two labels.
        switch (position){
            case 1:
                titleComp.setStart(0, 102);
                titleComp.setRect(320, 22);
                break;
            case 4:
                titleComp.setStart(0, 278);
                titleComp.setRect(320, 22);
                break;
            case 2:
                titleComp.setStart(0, 190);
                titleComp.setRect(159, 22);
                break;
            case 3:
                titleComp.setStart(161, 190);
                titleComp.setRect(159, 22);
                break;
            // Other positions leave the title with no start, size or alignment set by this method.
            default:
                return;
        }
        titleComp.alignX = 2;
        titleComp.alignY = 2;
    }

}
