/*
 * Records, per data type, the values a watch face engine delivers to its widget listeners, and
 * compares them with the inputs set up before the face starts: settings, sensor reports and the
 * battery broadcast. RecordingFace registers one listener per checked type, and each stores its
 * latest data array in the static values map that the tests read. setUp writes every input, then
 * creates and binds the face and runs the watch for a second so the providers deliver their first
 * values. The later tests change one setting, notify its observers and run again.
 */
package com.normezo.watch.watchface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.normezo.watch.sensor.HmSensorHubConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The values the engine's providers send per data type, as the widgets receive them. */
@RunWith(RobolectricTestRunner.class)
public class WatchDataProvidersTest {
    /**
     * Static because Robolectric creates the face, so the listeners cannot reach the test
     * instance. A later update for a type replaces the earlier array; setUp clears the map so
     * nothing carries over between tests.
     */
    static final Map<Integer, Object[]> values = new HashMap<>();

    public static class RecordingFace extends AbstractWatchFace {
        @Override
        public Engine onCreateEngine() {
            return new BaseEngine() {
                @Override
                protected void onPrepareResources(Resources resources) {
                    // Only these types get a listener, so only they ever appear in values.
                    for (int type : new int[] {2, 3, 4, 5, 6, 7, 8, 10, 12}) {
                        registerWatchDataListener(new WatchDataListener() {
                            public int getDataType() {
                                return type;
                            }

                            public void onDataUpdate(int dataType, Object... data) {
                                values.put(dataType, data);
                            }
                        });
                    }
                }
            };
        }

        /**
         * Gives the face an SLPT clock class. The tests here read only the values sent to the
         * listeners.
         */
        @Override
        protected Class<? extends AbstractSlptClock> slptClockClass() {
            return SunriseDigitalSlptClock.class;
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test gets its own Watch and binds its
     * own SlptClockService.
     */
    private final Watch watch = new Watch();

    @Before
    public void setUp() throws Exception {
        values.clear();
        // In 24-hour mode type 7 reports -1 where the AM/PM value would go.
        Settings.System.putString(watch.app.getContentResolver(), "time_12_24", "24");
        // measurement 0 keeps distances in kilometres, and types 2 and 3 report unit flag 0.
        Settings.Secure.putString(watch.app.getContentResolver(), "measurement", "0");
        Settings.Secure.putString(watch.app.getContentResolver(), "sport_today_distance", "3.5");
        Settings.Secure.putString(watch.app.getContentResolver(), "sport_total_distance", "100");
        Settings.System.putString(watch.app.getContentResolver(), "WeatherCheckedSummary",
                "{\"tempUnit\":\"1\",\"temp\":\"23\",\"weatherCodeFrom\":1}");
        HmSensorHubConfigManager.report("floors", "12");
        HmSensorHubConfigManager.report("heart_rate", "72");
        HmSensorHubConfigManager.report("calories", "350.5");
        // Sticky, so a receiver registered later still gets level 76 of scale 100.
        watch.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76).putExtra("scale", 100));
        Robolectric.buildService(RecordingFace.class).create().bind();
        watch.run(1000);
    }

    @Test
    public void eachTypeGetsItsValues() {
        Calendar now = Calendar.getInstance();
        // Types 2 and 3 carry the distance settings as doubles with the unit flag. Type 4 carries
        // the calories as a float, and types 5 and 12 carry heart rate and floors as ints.
        assertArrayEquals(new Object[] {3.5d, 0}, values.get(2));
        assertArrayEquals(new Object[] {100d, 0}, values.get(3));
        assertArrayEquals(new Object[] {350.5f}, values.get(4));
        assertArrayEquals(new Object[] {72}, values.get(5));
        // The month is Calendar's zero-based month plus one, so January is 1. The day of week is
        // Calendar's, with Sunday as 1.
        assertArrayEquals(new Object[] {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_WEEK)}, values.get(6));
        assertEquals(now.get(Calendar.HOUR_OF_DAY), values.get(7)[2]);
        assertEquals(-1, values.get(7)[3]);
        // The weather summary's tempUnit and temp stay strings, while weatherCodeFrom arrives as
        // an int.
        assertArrayEquals(new Object[] {"1", "23", 1}, values.get(8));
        assertArrayEquals(new Object[] {76, 100}, values.get(10));
        assertArrayEquals(new Object[] {12}, values.get(12));
    }

    @Test
    public void milesReplaceKilometresWhenTheMeasurementChanges() throws Exception {
        Settings.Secure.putString(watch.app.getContentResolver(), "measurement", "1");
        // The face learns of the change through notifyChange on the setting's URI.
        watch.app.getContentResolver().notifyChange(Settings.Secure.getUriFor("measurement"), null);
        watch.run(100);
        // Kilometres are multiplied by 0.621371. So 3.5 km gives 2.1747985 mi and 100 km gives
        // 62.1371 mi, with unit flag 1.
        assertEquals(3.5 * 0.621371, (Double) values.get(2)[0], 1e-9);
        assertEquals(1, values.get(2)[1]);
        assertEquals(62.1371, (Double) values.get(3)[0], 1e-9);
    }

    @Test
    public void twelveHourTimeRunsFromOneToTwelveWithAmPm() throws Exception {
        Settings.System.putString(watch.app.getContentResolver(), "time_12_24", "12");
        watch.app.getContentResolver().notifyChange(Settings.System.getUriFor("time_12_24"), null);
        watch.run(1000);
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        // Calendar.HOUR is 0 at midnight and at noon, which the face reports as 12. Index 3 is
        // Calendar's AM_PM, 0 or 1.
        assertEquals(hour == 0 ? 12 : hour, values.get(7)[2]);
        assertEquals(now.get(Calendar.AM_PM), values.get(7)[3]);
    }
}
