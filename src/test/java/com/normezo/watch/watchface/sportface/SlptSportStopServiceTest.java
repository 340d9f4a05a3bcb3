/*
 * Runs SlptSportStopService against an in-process SlptClockService whose report() records every
 * call a clock client makes. The test then checks the paused-time layout and the order of the
 * final setter calls. A Robolectric shadow sends the service's bind for this intent to the test's
 * own instance.
 */
package com.normezo.watch.watchface.sportface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.normezo.watch.wearservices.SlptClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlptSportStopServiceTest {
    @Test
    public void sendsThePausedTimeThenStopTimeAndSportMode() throws Exception {
        Intent slptIntent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
        SlptClockService slpt = Robolectric.buildService(SlptClockService.class, slptIntent).create().get();
        // Without this routing, bindService for this exact intent would never reach slpt's binder
        // and the service would never connect.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(slptIntent,
                new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), slpt.onBind(slptIntent));

        Intent start = new Intent().putExtra("clockperiod", 60000).putExtra("timestamp", 1765860000L);
        Robolectric.buildService(SlptSportStopService.class, start).create().startCommand(0, 1);
        // Idling the main looper delivers the connection callback that starts the upload.
        shadowOf(Looper.getMainLooper()).idle();
        // The upload can finish after idle() returns, so the test polls for up to 200 × 20 ms = 4
        // s until the report ends with enableSlpt.
        for (int i = 0; i < 200 && !slpt.report().endsWith("enableSlpt\n"); i++) {
            Thread.sleep(20);
        }

        String report = slpt.report();
        assertTrue(report, report.contains("p0 320x320, "));
        assertTrue(report, report.contains(" text \":\""));
        // Both separator views refer to the same picture, p11, and the hour view lists ten
        // pictures, p1 to p10.
        assertTrue(report, report.matches("(?s).*SlptLinearLayout start 0,100 rect 320x2147483646 alignX 2\n"
                + " *SlptSportHPauseView .*pictures p1 p2 p3 p4 p5 p6 p7 p8 p9 p10\n"
                + " *SlptPictureView .*pictures p11 .*\n *SlptSportMPauseView .*\n"
                + " *SlptPictureView .*pictures p11 .*\n *SlptSportSPauseView .*"));
        // The timestamp extra goes through unchanged as setSportStopTime, after the clock period
        // and before sport mode is turned on.
        assertTrue(report, report.endsWith("setClockPeriod 60000\nsetSportStopTime 1765860000\nenableSportMode\nenableSlpt\n"));
    }
}
