/*
 * Remembers in a private preferences file whether the customisation screen's first-visit tip is
 * still pending. The flag reads true until hideFirstTips writes false, and every getInstance call
 * builds a new manager over that same file.
 */
package com.normezo.watch.watchface.custom.presenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the customisation screen's first-visit tip is still to be shown.
 */
public class DataManager {
    private final SharedPreferences mPreferences;

    private DataManager(Context context) {
        mPreferences = context.getSharedPreferences("watchface_custom", Context.MODE_PRIVATE);
    }

    public static DataManager getInstance(Context context) {
        return new DataManager(context);
    }

    public boolean isShowFirstTips() {
        return mPreferences.getBoolean("show_first_tips", true);
    }

    public void hideFirstTips() {
        // commit writes synchronously, so the false value is on disk before this method returns.
        mPreferences.edit().putBoolean("show_first_tips", false).commit();
    }
}
