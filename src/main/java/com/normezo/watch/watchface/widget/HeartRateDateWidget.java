/*
 * Shows heart rate (data type 5) with a model-dependent icon on the shared data-widget layout,
 * displaying "--" until a positive reading arrives.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;

public class HeartRateDateWidget extends DefaultWatchFaceDataWidget {
    private String mHeartRate = "--";

    private Drawable icon;

    public HeartRateDateWidget(Resources resources, int x, int y, int model) {
        super(resources, x, y, 5, model);
        String path;
        if (model == 1) {
            path = "datawidget/slpt/watchface_custom_fun_icon_slpt_heart_rate_1.png";
        } else {
            path = "datawidget/slpt/watchface_custom_fun_icon_slpt_heart_rate.png";
        }
        icon = Util.decodeBitmapDrawableFromAssets(resources, path);
    }

    @Override
    protected String getText() {
        return mHeartRate;
    }

    @Override
    protected Drawable getIconDrawable(Resources resources) {
        return icon;
    }
    
    @Override
    protected boolean isSupportProgress() {
        return false;
    }
    
    @Override
    protected float getProgress() {
        return 0.0f;
    }

    @Override
    public void onDataUpdate(int dataType, Object... values) {
        if (dataType == 5) {
            // A null reading is ignored and keeps the last text, while zero or a negative value
            // resets it to "--".
            if (values[0] != null) {
                int heartrate = (Integer) values[0];
                mHeartRate = heartrate > 0 ? String.valueOf(heartrate) : "--";
            }    
        }
    }

}
