/*
 * Runs two watch faces under Robolectric and checks both what they draw on their screen bitmap and
 * what their SLPT clocks send, before and after a setting changes. Each test writes the settings,
 * creates and binds the face, then lets Watch advance time and start the clock services the face
 * asks for. Watch.enabled(n) waits for the nth enableSlpt so the report is complete before it is
 * read.
 */
package com.normezo.watch.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchFacesTest {
    /**
     * Created per test method, so each test has its own SlptClockService and its own
     * started-service queue handling.
     */
    private final Watch watch = new Watch();

    @Test
    public void sunriseDrawsTheTimeAndResendsItsClockInTwelveHourMode() throws Exception {
        Settings.System.putString(watch.app.getContentResolver(), "time_12_24", "24");
        SunriseDigitalWatchFace face = Robolectric.buildService(SunriseDigitalWatchFace.class).create().bind().get();
        watch.run(2000);
        Bitmap screen = face.getScreen();
        int white = 0;
        // Counts pure white pixels in the 240x60 box from 40,40, 14400 pixels in all. More than
        // 1000 counts as the time being drawn.
        for (int x = 40; x < 280; x++) {
            for (int y = 40; y < 100; y++) {
                white += screen.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue("time drawn: " + white, white > 1000);
        String report = watch.enabled(1);
        assertTrue(report, report.contains("== SLPT clock SunriseDigitalSlptClock\n"));

        // Switching to 12-hour mode and notifying makes the face send its clock again. The report
        // then holds exactly two writeSview lines and ends with the hour format, measurement and
        // enable calls, in that order.
        Settings.System.putString(watch.app.getContentResolver(), "time_12_24", "12");
        watch.app.getContentResolver().notifyChange(Settings.System.getUriFor("time_12_24"), null);
        watch.run(100);
        report = watch.enabled(2);
        // split gives one more piece than there are writeSview occurrences, hence the minus one.
        assertEquals(report, 2, report.split("writeSview").length - 1);
        assertTrue(report, report.endsWith("setHourFormat 0\nsetMeasurement 0\nenableSlpt\n"));
    }

    @Test
    public void seventeenShowsTheDistanceAndConvertsItToMiles() throws Exception {
        Settings.Secure.putString(watch.app.getContentResolver(), "measurement", "0");
        Settings.Secure.putString(watch.app.getContentResolver(), "sport_today_distance", "3.42");
        // Sticky, so the face gets the battery level whenever it registers.
        watch.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76).putExtra("scale", 100));
        DigitalWatchFaceSportSeventeen face = Robolectric.buildService(DigitalWatchFaceSportSeventeen.class).create().bind().get();
        watch.run(2000);
        // today's distance is centred at x 65 from y 69: its first glyph is '3' in "3.42"
        assertEquals(0xffffe040, face.getScreen().getPixel(50, 80));
        assertTrue(watch.enabled(1).contains("== SLPT clock DigitalWatchFaceSportSeventeenSlpt\n"));

        // After the switch to miles, the same pixel takes another colour as the shown distance
        // changes. The clock is also sent again, ending with setMeasurement 1.
        Settings.Secure.putString(watch.app.getContentResolver(), "measurement", "1");
        watch.app.getContentResolver().notifyChange(Settings.Secure.getUriFor("measurement"), null);
        watch.run(1000);
        // 3.42 km are 2.13 mi
        assertEquals(0xffff9a30, face.getScreen().getPixel(50, 80));
        assertTrue(watch.enabled(2).endsWith("setMeasurement 1\nenableSlpt\n"));
    }
}
