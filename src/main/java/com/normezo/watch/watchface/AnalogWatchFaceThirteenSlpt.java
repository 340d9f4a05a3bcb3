/*
 * Builds the low-power (8C) layout for an analog face that stacks a background, a graduation
 * picture, data widgets, pre-drawn hour and minute hands and a hidden low-power strip. The
 * background and data widgets come from the saved settings of AnalogWatchFaceThirteen, with
 * bundled defaults when nothing is set. createClockLayout8C does all the work in one pass: it
 * loads the weekday and date digit pictures, re-registers the hand picture groups with the base
 * class, and then adds the children in a fixed order. The 26WC mode gets no layout from this
 * class.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.watchface.util.WatchFaceConfig;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.solvodor.iwds.slpt.view.core.PreDrawedPictureGroup;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.predrawed.SlptPredrawedHourWithMinuteView;
import com.solvodor.iwds.slpt.view.predrawed.SlptPredrawedMinuteView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

import java.util.ArrayList;

public class AnalogWatchFaceThirteenSlpt extends AbstractSlptClock{
    int i = 0;
    /**
     * Seven weekday pictures, where slot n holds week_n.png for n from 0 to 6; init_num_mem fills
     * them.
     */
    private byte week_num[][] = new byte[7][];
    /**
     * Ten date digit pictures, where slot n holds date_n.png for n from 0 to 9; init_num_mem fills
     * them.
     */
    private byte small_num[][] = new byte[10][];


    /**
     * Reads both picture arrays from assets. Each slot is overwritten, so calling this again just
     * reloads the same files.
     */
    private void init_num_mem() {
        String mSrcFmtName;
        // Only the weekday pictures have an English variant, kept in an extra en/ folder under the
        // same face directory.
        if (Util.needEnAssets()) {
            mSrcFmtName = new String("guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/en/week_%d.png");
        }else {
            mSrcFmtName = new String("guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/week_%d.png");
        }

        for (int i = 0; i <= 6; i++) {
            // The format string fills in the loop index, so i = 3 gives .../week_3.png or
            // .../en/week_3.png.
            String mSrcName = String.format(mSrcFmtName.toString(), i);
            week_num[i] = SimpleFile.readFileFromAssets(this, mSrcName);
        }

        for (int i = 0; i <= 9; i++) {
            // The date digits use one path for every language, so needEnAssets does not affect
            // them.
            String mSrcName = String.format("guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/date_%d.png", i);
            small_num[i] = SimpleFile.readFileFromAssets(this, mSrcName);
        }
    }


    @Override
    protected SlptLayout createClockLayout26WC() {
        return null;
    }

    @Override
    protected SlptLayout createClockLayout8C() {
        Log.i("2017NewYear","createClockLayout8C: ");

        SlptAbsoluteLayout grayColockLayout = new SlptAbsoluteLayout();
        SlptPredrawedMinuteView minuteView = new SlptPredrawedMinuteView();
        SlptPredrawedHourWithMinuteView hourView = new SlptPredrawedHourWithMinuteView();
        SlptPictureView turnBlackView = new SlptPictureView();
        SlptPictureView mBgView = new SlptPictureView();
        // Runs on every layout build, so the digit arrays are reloaded each time
        // createClockLayout8C is called.
        init_num_mem();
        // The settings are looked up under AnalogWatchFaceThirteen's class name rather than this
        // class, so both share one saved configuration. The result can be null, and every later
        // use checks for that.
        WatchFaceConfig watchFaceConfig = WatchFaceConfig.getWatchFaceConfig(getApplicationContext(), AnalogWatchFaceThirteen.class.getName());
        byte[] mBgBitmap = null;
        if (watchFaceConfig != null) {
            // Type 1 treats getBgPathSlpt as an asset path and type 4 treats it as a file path.
            // Any other type leaves mBgBitmap null.
            switch (watchFaceConfig.getBgType()) {
                case 1:
                    mBgBitmap = SimpleFile.readFileFromAssets(this, watchFaceConfig.getBgPathSlpt());
                    break;
                case 4:
                    mBgBitmap = SimpleFile.readFile(watchFaceConfig.getBgPathSlpt());
                    break;
            }
        }

        // This covers a null config, a bg type other than 1 or 4, and a read that returned null.
        // For example, type 4 with a missing file ends up with watchface_bg_analog_thirteen_0.png.
        if (mBgBitmap == null) {
            mBgBitmap = SimpleFile.readFileFromAssets(this, "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/watchface_bg_analog_thirteen_0.png");
        }
        mBgView.setImagePicture(mBgBitmap);
        // The layout's own colour is black, behind the background picture.
        grayColockLayout.background.color = Color.BLACK;

        // Runs before both addDrawedPictureGroup8C calls below, so the groups registered in this
        // build come after the clear.
        super.clearDrawdPictureGroup();

        // Sixteen colour maps, minute_0 to minute_15, kept in index order.
        PreDrawedPictureGroup minuteGroup = new PreDrawedPictureGroup(this, new String[]{
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_0.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_1.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_2.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_3.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_4.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_5.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_6.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_7.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_8.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_9.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_10.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_11.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_12.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_13.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_14.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/minute_15.png.color_map"
        });
        super.addDrawedPictureGroup8C(minuteGroup);

        PreDrawedPictureGroup hourGroup = new PreDrawedPictureGroup(this, new String[]{
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_0.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_1.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_2.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_3.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_4.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_5.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_6.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_7.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_8.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_9.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_10.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_11.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_12.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_13.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_14.png.color_map",
                "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/hour_15.png.color_map"
        });
        super.addDrawedPictureGroup8C(hourGroup);

        minuteView.setPreDrawedPicture(minuteGroup);
        // The hand views start at the origin and span 320 by 320, the same area as the whole face.
        minuteView.setStart(0, 0);
        minuteView.setRect(320, 320);

        hourView.setPreDrawedPicture(hourGroup);
        hourView.setStart(0, 0);
        hourView.setRect(320, 320);
        // Despite its name, turnBlackView holds the graduation picture and is added right after
        // the background.
        turnBlackView.setImagePicture(SimpleFile.readFileFromAssets(this, "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/watchface_default_graduation.png"));
        // The low-power picture comes from a shared folder, not this face's folder, and it has an
        // English variant.
        byte[] _8c_low_power = SimpleFile.readFileFromAssets(this, Util.needEnAssets() ? "guard/xiaohuli/en/watchface_low_power.png" : "guard/xiaohuli/watchface_low_power.png");
        SlptPictureView watchStatus = new SlptPictureView();
        watchStatus.setImagePicture(_8c_low_power);
        // The strip is hidden at creation and carries id 17. It spans the full 320 width and is 24
        // high, starting at y 78.
        watchStatus.id = 17;
        watchStatus.setStart(0, 78);
        watchStatus.setRect(320, 24);
        watchStatus.show = false;
        watchStatus.alignX = 2;

        if (mBgView != null) {
            grayColockLayout.add(mBgView);
        }
        // Children are added in this order: background, graduation, data widgets, then the hour
        // hand, then the minute hand, then the hidden low-power picture last.
        grayColockLayout.add(turnBlackView);
        // A null config or a null widget list both end up as an empty list, which the default
        // below then fills.
        ArrayList<WatchFaceConfigTemplate.DataWidgetConfig> mDataWidgetList = null;
        if (watchFaceConfig != null) {
            mDataWidgetList = watchFaceConfig.getDataWidgets();
        }
        if (mDataWidgetList == null) {
            mDataWidgetList = new ArrayList<>();
        }

        // Fall back to a single default widget when none is configured
        if(mDataWidgetList.size()<1){
            mDataWidgetList.add(new WatchFaceConfigTemplate.DataWidgetConfig(3, 6, 110, 94, 0, null, null));
        }
        // Widgets are added in list order. A config for which getDataWidget returns null is
        // skipped and does not stop the loop.
        for (int i = 0; i < mDataWidgetList.size(); i++) {
            WatchFaceConfigTemplate.DataWidgetConfig config = mDataWidgetList.get(i);
            SlptViewComponent mDataWg = getDataWidget(config);
            if (mDataWg != null) {
                grayColockLayout.add(mDataWg);
            }
        }
        // The hour view is added before the minute view, and the low-power strip is added after
        // both.
        grayColockLayout.add(hourView);
        grayColockLayout.add(minuteView);
        grayColockLayout.add(watchStatus);
        return grayColockLayout;
    }
}
