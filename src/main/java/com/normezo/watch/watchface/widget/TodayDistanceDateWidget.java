/*
 * Shows a formatted distance with an icon through DefaultWatchFaceDataWidget for data type 2.
 * Styles other than 1 also get a progress bitmap driven by the distance. onDataUpdate computes
 * both the text and the progress fraction, which the base class reads through getText and
 * getProgress.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;

public class TodayDistanceDateWidget extends DefaultWatchFaceDataWidget {

    private String mTodayDistance = "0";
    private float mProgress = 0;
    private Drawable icon;

    public TodayDistanceDateWidget(Resources resources, int x, int y, int style) {
        this(resources, x, y, style, null);
    }

    public TodayDistanceDateWidget(Resources resources, int x, int y, int style, ImageFont imageFont) {
        super(resources, x, y, 2, style, imageFont);
        // Only styles other than 1 get a progress bitmap, loaded from a fixed resource id and
        // unwrapped from its BitmapDrawable.
        if (style != 1) {
            setProgressBitmap(((BitmapDrawable) resources.getDrawable(2130837753, null))
                    .getBitmap());
        }
        String fileName = style != 1 ? "datawidget/slpt/watchface_custom_fun_icon_slpt_run.png"
                : "datawidget/slpt/watchface_custom_fun_icon_slpt_run_1.png";
        this.icon = Util.decodeBitmapDrawableFromAssets(resources, fileName);
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        // A null array or null first value keeps the previous text and progress.
        if (2 == type && value != null && value[0] != null) {
            double todayDistance = (Double) value[0];
            mTodayDistance = Util.getFormatDistance(todayDistance);
            // Progress is distance over 3.0, capped at 1: 1.5 gives 0.5 and 4.2 gives 1; zero or
            // negative gives 0.
            mProgress = todayDistance > 0 ? (float) Math.min(todayDistance / 3.0d, 1f) : 0;
        }
    }

    @Override
    protected Drawable getIconDrawable(Resources resources) {
        return icon;
    }

    @Override
    protected float getProgress() {
        return mProgress;
    }

    @Override
    protected String getText() {
        return mTodayDistance;
    }

    @Override
    protected boolean isSupportProgress() {
        return true;
    }
}
