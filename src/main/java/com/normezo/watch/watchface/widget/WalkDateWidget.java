/*
 * Shows a step count with an icon through DefaultWatchFaceDataWidget for data type 1. Progress is
 * the step count over a target, and styles other than 1 get a progress bitmap to show it.
 * onDataUpdate sets both the text and the progress, which the base class reads through getText and
 * getProgress.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;

public class WalkDateWidget extends DefaultWatchFaceDataWidget {

    private String mWalk = "0";
    private float mProgress = 0;
    private Drawable icon;

    public WalkDateWidget(Resources resources, int x, int y, int style) {
        this(resources, x, y, style, null);
    }

    public WalkDateWidget(Resources resources, int x, int y, int style, ImageFont imageFont) {
        super(resources, x, y, 1, style, imageFont);
        // Only styles other than 1 get a progress bitmap, loaded from a fixed resource id and
        // unwrapped from its BitmapDrawable.
        if (style != 1) {
            setProgressBitmap(((BitmapDrawable) resources.getDrawable(2130837753, null))
                    .getBitmap());
        }
        String fileName = style != 1 ? "datawidget/slpt/watchface_custom_fun_icon_slpt_walk.png"
                : "datawidget/slpt/watchface_custom_fun_icon_slpt_walk_1.png";
        this.icon = Util.decodeBitmapDrawableFromAssets(resources, fileName);
    }

    @Override
    public void onDataUpdate(int type, Object... value) {

        if (1 == type && value != null && value[0] != null) {
            int step = (Integer) value[0];
            // value[1] is taken as the target that the step count is divided by.
            int targetStep = (Integer) value[1];
            mWalk = String.valueOf(step);
            // A zero or negative target leaves the previous progress in place, so nothing is
            // divided by zero. The ratio is not clamped here: 12000 steps against 10000 gives 1.2.
            if (targetStep > 0) {
                mProgress = step * 1f / targetStep;
            }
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
        return mWalk;
    }

    @Override
    protected boolean isSupportProgress() {
        return true;
    }
}
