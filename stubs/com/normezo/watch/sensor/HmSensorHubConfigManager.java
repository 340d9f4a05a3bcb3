package com.normezo.watch.sensor;

import android.content.Context;

/**
 * Stand-in for the watch's sensor hub reader: it answers today's floors, the current heart rate
 * and today's calories with what the hub last reported. Here the host (the run) reports them
 * through report(); before that everything is 0, as on a hub that has counted nothing.
 */
public class HmSensorHubConfigManager {
    private static volatile int sFloorCount;
    private static volatile int sHeartRate;
    private static volatile float sSportCalories;

    public HmSensorHubConfigManager(Context context) {
    }

    /** The hub reports a value: name is floors, heart_rate or calories. */
    public static void report(String name, String value) {
        switch (name) {
            case "floors": sFloorCount = Integer.parseInt(value); break;
            case "heart_rate": sHeartRate = Integer.parseInt(value); break;
            case "calories": sSportCalories = Float.parseFloat(value); break;
            default: throw new IllegalArgumentException("no sensor hub value " + name);
        }
    }

    public int getFloorCount() {
        return sFloorCount;
    }

    public int getHeartRate() {
        return sHeartRate;
    }

    public float getSportCalories() {
        return sSportCalories;
    }
}
