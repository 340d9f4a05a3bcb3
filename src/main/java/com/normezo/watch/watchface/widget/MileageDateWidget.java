/*
 * Shows a formatted distance next to an asset icon through DefaultWatchFaceDataWidget, registered
 * for data type 3, without a progress display. The constructor picks the icon variant by style,
 * onDataUpdate reformats the Double it receives, and the base class reads text, icon and progress
 * flag through the overridden getters.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;

public class MileageDateWidget extends DefaultWatchFaceDataWidget {

    private String mMileage = "0";
    private Drawable icon;

    public MileageDateWidget(Resources resources, int x, int y, int style) {
        super(resources, x, y, 3, style);
        // Style 1 selects the "_1" icon variant; every other style uses the plain asset.
        String fileName = style != 1 ? "datawidget/slpt/watchface_custom_fun_icon_slpt_mileage.png"
                : "datawidget/slpt/watchface_custom_fun_icon_slpt_mileage_1.png";
        this.icon = Util.decodeBitmapDrawableFromAssets(resources, fileName);
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        // A null array or null first value keeps the previous text, which starts as "0".
        if (3 == type && value != null && value[0] != null) {
            double totalDistance = (Double) value[0];
            mMileage = Util.getFormatDistance(totalDistance);
        }
    }

    @Override
    protected Drawable getIconDrawable(Resources resources) {
        return icon;
    }

    @Override
    protected float getProgress() {
        return 0.8f;
    }

    @Override
    protected String getText() {
        return mMileage;
    }

    @Override
    protected boolean isSupportProgress() {
        return false;
    }
}
