/*
 * One static read of the sys.slpt.sportface system property as an int. No state is kept, so every
 * call reads the current value.
 */
package com.normezo.watch.watchface.sportface;

import android.os.SystemProperties;

/**
 * Reads the system property through which the watch tells that a sport face holds the low-power
 * screen.
 */
public class SlptSystemProperites {

    /** 1 while a sport face is shown; 0 (also when the property is unset) otherwise. */
    public static int getSportfaceValue() {
        return SystemProperties.getInt("sys.slpt.sportface", 0);
    }
}
