/*
 * Static get and set pairs over one private preferences file: integers for the target steps and
 * heart rates, floats for today's and the total distance. Setters use apply, so the disk write
 * happens in the background while a following get sees the new value at once.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last values SlptLockScreenService pushed, kept in shared preferences so that the service can
 * fall back to them at startup or when a setting is missing. Nothing stored reads as 0.
 */
public class LockScreenPreference {

    /**
     * Fetched on every call. Android hands back the same cached instance for a given name, so
     * repeated calls are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("slpt_lock_screen", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 until setTargetStept has stored a value.
     */
    public static int getTargetStept(Context context) {
        return prefs(context).getInt("target_step", 0);
    }

    public static void setTargetStept(Context context, int targetStep) {
        prefs(context).edit().putInt("target_step", targetStep).apply();
    }

    public static int getCurrentSafeHeartrate(Context context) {
        return prefs(context).getInt("safe_heartrate", 0);
    }

    public static void setCurrentSafeHeartrate(Context context, int safeHeartrate) {
        prefs(context).edit().putInt("safe_heartrate", safeHeartrate).apply();
    }

    public static void setCurrentHeartrate(Context context, int heartrate) {
        prefs(context).edit().putInt("heartrate", heartrate).apply();
    }

    /**
     * A float key; the setter must keep writing it with putFloat so that this getFloat read
     * matches.
     */
    public static float getTodaySportDistance(Context context) {
        return prefs(context).getFloat("today_distance", 0);
    }

    public static void setTodaySportDistance(Context context, float distance) {
        prefs(context).edit().putFloat("today_distance", distance).apply();
    }

    public static float getTotalSportDistance(Context context) {
        return prefs(context).getFloat("total_distance", 0);
    }

    public static void setTotalSportDistance(Context context, float distance) {
        prefs(context).edit().putFloat("total_distance", distance).apply();
    }
}
