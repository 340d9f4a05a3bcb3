/*
 * Adds nothing to SportScreenLayout6, so constructing one builds exactly that screen for the given
 * context.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;

/**
 * The fixed six-item screen of the indoor run. IndoorRunService offers the same items as the
 * outdoor run, so the screen is the run's: sport time, step frequency, distance, heart rate,
 * average pace and pace.
 */
public class IndroorLayout6 extends SportScreenLayout6 {

    public IndroorLayout6(Context context) {
        super(context);
    }
}
