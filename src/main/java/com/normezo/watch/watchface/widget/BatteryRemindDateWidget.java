/*
 * Shows battery state on the shared data-widget layout as "N%" text, an icon picked from a
 * numbered asset set by the charge fraction, and that fraction as ring progress. The model picks
 * the icon set and its size. The default model also installs the progress bitmap, so only that
 * model gets a filled ring.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;
import com.marekzima.DigitalRoyal.R;

public class BatteryRemindDateWidget extends DefaultWatchFaceDataWidget {
    /**
     * Replaced in the constructor by the number of icons actually loaded, so the level index
     * always matches the array length.
     */
    private int MAX_LEVEL = 10;
    private String mBattery = "0%";
    private float mBatteryPercent = 1.0f;
    private int mBatteryLevel = 0;
    private Drawable[] mLevels;

    public BatteryRemindDateWidget(Resources resources, int x, int y, int model) {
        this(resources, x, y, model, null);
    }
    
    public BatteryRemindDateWidget(Resources resources, int x, int y, int model, ImageFont font) {
        super(resources, x, y, 10, model, font);
        // Runs after the super constructor has set resources, which loadLevelDrawables and
        // setProgressBitmap rely on.
        mLevels = loadLevelDrawables(model);
        MAX_LEVEL = mLevels.length;
    }

    @Override
    protected String getText() {
        return mBattery;
    }

    @Override
    protected Drawable getIconDrawable(Resources resources) {
        return mLevels[mBatteryLevel];
    }
    
    @Override
    protected boolean isSupportProgress() {
        return true;
    }

    @Override
    protected float getProgress() {
        return mBatteryPercent;
    }
    
    protected Drawable[] loadLevelDrawables(int model) {
        String prefix;
        int max;
        switch(model) {
            case 1: {
                prefix = "datawidget/slpt/watchface_custom_fun_icon_slpt_battery1_%d.png";
                max = 11;
                break;
            }
            default: {
                // Only this branch sets a progress bitmap, and only the default layout in the base
                // class draws rings.
                setProgressBitmap(((BitmapDrawable)resources.getDrawable(R.drawable.watchface_custom_fun_progress_02, null)).getBitmap());
                prefix = "datawidget/slpt/watchface_custom_fun_icon_slpt_battery%d.png";
                max = 10;
                break;
            }
        }
        Drawable[] levels = new Drawable[max];
        // asset file names are numbered from 1
        for (int i = 0; i<max; ) {
            // The pre-increment inside the call is the loop's only step: it fills slot i while
            // naming file i + 1.
            levels[i] = Util.decodeBitmapDrawableFromAssets(resources, String.format(prefix, (++i)));   
        }
        return levels;    
    }

    @Override
    public void onDataUpdate(int dataType, Object... values) {
        if (10 == dataType) {
            if (values == null || values[0] == null)
                return;
            
            int level = (Integer) values[0];
            int scale = (Integer) values[1];
            // Example: level 73, scale 100 and 10 icons give a fraction of 0.73, text "73%" and
            // index (int)(0.73 * 9) = 6. The min caps an over-full reading at 9. The fraction
            // itself is stored unclamped, and the base class clamps it when it builds the arc.
            mBatteryPercent = level * 1.0f / scale;
            mBattery = String.valueOf(level) + "%";
            mBatteryLevel = Math.min((int)(mBatteryPercent * (MAX_LEVEL - 1)),MAX_LEVEL-1);
            
        }
    }

}
