/*
 * Shows burned calories (data type 4) as a whole number with a model-dependent icon on the shared
 * data-widget layout, with no progress ring.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;

public class FatBurnDataWidget extends DefaultWatchFaceDataWidget {

    private String mCalories = "--";
    private Drawable icon;

    public FatBurnDataWidget(Resources resources, int x, int y, int model) {
        super(resources, x, y, 4,
                model);

        String path;
        if (model == 1) {
            path = "datawidget/slpt/watchface_custom_fun_icon_slpt_calories_1.png";
        } else {
            path = "datawidget/slpt/watchface_custom_fun_icon_slpt_calories.png";
        }
        // Decoded once at construction and returned on every frame.
        icon = Util.decodeBitmapDrawableFromAssets(resources, path);

    }

    @Override
    protected Drawable getIconDrawable(Resources resources) {
        return icon;
    }

    @Override
    protected String getText() {
        return mCalories;
    }
    
    @Override
    protected boolean isSupportProgress() {
        return false;
    }
    
    @Override
    public void onDataUpdate(int dataType, Object... values) {
        if (4 == dataType) {
            if (values == null || values[0] == null) {
                return;
            }
            // Expects a Float; the cast to int truncates, so 152.9 is shown as "152".
            float calories = (Float) values[0];
            mCalories = String.valueOf((int) calories);
        }
    }
    
    @Override
    protected float getProgress() {
        return 0.7f;
    }
}
