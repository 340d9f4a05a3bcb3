/*
 * Starts the SunriseDigitalSlptClock service twice and checks through the Watch report that the
 * second start writes the sview again while reusing the first bind: one registerCallback, two
 * writeSview, one bound connection, and none left after destroy.
 */
package com.normezo.watch.watchface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AbstractSlptClockTest {
    @Test
    public void aSecondStartResendsWithoutASecondBind() throws Exception {
        Watch watch = new Watch();
        ServiceController<SunriseDigitalSlptClock> clock = Robolectric.buildService(SunriseDigitalSlptClock.class).create();
        clock.startCommand(0, 1);
        // Lets the work posted by the first start run before the watch is enabled.
        shadowOf(Looper.getMainLooper()).idle();
        watch.enabled(1);
        clock.startCommand(0, 2);
        String report = watch.enabled(2);

        // Counts occurrences by splitting the report on the word.
        assertEquals(report, 1, report.split("registerCallback").length - 1);
        assertEquals(report, 2, report.split("writeSview").length - 1);
        assertEquals(1, shadowOf(watch.app).getBoundServiceConnections().size());
        clock.destroy();
        assertEquals(0, shadowOf(watch.app).getBoundServiceConnections().size());
    }
}
