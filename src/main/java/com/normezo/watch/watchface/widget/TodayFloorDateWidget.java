/*
 * Shows an integer count beside an asset icon through DefaultWatchFaceDataWidget for data type 12,
 * with no progress display; the text reads "--" until a positive count arrives.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;

public class TodayFloorDateWidget extends DefaultWatchFaceDataWidget {

    private String mFloorData = "--";

    private Drawable icon;

    public TodayFloorDateWidget(Resources resources, int x, int y, int style) {
        super(resources, x, y, 12, style);
        // Style 1 selects the "_1" icon variant; every other style uses the plain asset.
        String fileName = style != 1 ? "datawidget/slpt/watchface_custom_fun_icon_slpt_stairs.png"
                : "datawidget/slpt/watchface_custom_fun_icon_slpt_stairs_1.png";
        this.icon = Util.decodeBitmapDrawableFromAssets(resources, fileName);
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        // A null value keeps the previous text; zero or negative counts show "--" rather than a
        // number.
        if (type == 12 && value[0] != null) {
            int floor = (Integer) value[0];
            mFloorData = floor > 0 ? String.valueOf(floor) : "--";
        }
    }

    @Override
    protected Drawable getIconDrawable(Resources resources) {
        return icon;
    }

    @Override
    protected float getProgress() {
        return 0.0f;
    }

    @Override
    protected String getText() {
        return mFloorData;
    }

    @Override
    protected boolean isSupportProgress() {
        return false;
    }
}
