/*
 * Drives each sport-screen service against an in-process SlptClockService and checks the view tree
 * and setter calls in its report. Values written to Settings.System, Settings.Secure and
 * WatchSettings before the service starts choose the slot order, hour format, item count and
 * units. giveSlptService must run first so that binds reach the test's instance. start then
 * creates the service with a one-minute clock period and idles the main looper so the connection
 * and upload finish before the report is read.
 */
package com.normezo.watch.watchface.sportface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.normezo.watch.companion.settings.WatchSettings;
import com.normezo.watch.health.HeartDataProvider;
import com.normezo.watch.wearservices.SlptClockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SportScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private SlptClockService slpt;

    @Before
    public void giveSlptService() {
        Intent intent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
        // A new service for each test keeps one test's report from leaking into the next.
        slpt = Robolectric.buildService(SlptClockService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), slpt.onBind(intent));
    }

    private String start(Class<? extends Service> service) {
        // The clockperiod extra comes back in the report as setClockPeriod 60000.
        Robolectric.buildService(service, new Intent().putExtra("clockperiod", 60000)).create().startCommand(0, 1);
        return settle();
    }

    private String settle() {
        // report() returns every call made so far, which is why later checks use endsWith to look
        // only at the newest calls.
        shadowOf(Looper.getMainLooper()).idle();
        return slpt.report();
    }

    @Test
    public void listScreenFillsTheSlotsInTheUsersOrder() {
        // The nth number picks the item for the nth slot: the top row, then the left half, the
        // right half and the bottom row.
        Settings.System.putString(resolver, "sport_item_order1", "4,2,1,5");
        // A value of "24" here shows up as setHourFormat 1.
        Settings.System.putString(resolver, "time_12_24", "24");
        String report = start(SportWatchService.class);
        assertTrue(report, report.matches("(?s).*SlptLinearLayout start 0,43 rect 320x56 alignX 2\n *SlptSportHView.*"
                + "SlptHeartRateSview start 0,131 rect 160x56 .*"
                + "SlptLinearLayout start 160,131 rect 160x56 alignX 2\n *SlptDistanceFView.*"
                + "SlptCaloriesView start 0,219 rect 320x56 .*"));
        // setMeasurement is sent last, after enableSlpt.
        assertTrue(report, report.endsWith("setClockPeriod 60000\nenableSportMode\nsetHourFormat 1\nenableSlpt\nsetMeasurement 0\n"));
    }

    @Test
    public void halfWidthSlotGetsTheShortEnglishSpeedTitle() {
        // Item 6 is placed in the right-half slot, whose title is only 159 px wide.
        Settings.System.putString(resolver, "sport_item_order1", "4,2,6,5");
        String report = start(SportWatchService.class);
        // Captures the name of the picture drawn as the right-half title.
        Matcher title = Pattern.compile("SlptPictureView start 161,190 rect 159x22 alignX 2 alignY 2 pictures (p\\d+)\n").matcher(report);
        // The report lists each uploaded picture with its size, so this checks that the chosen
        // title picture is itself 159x22.
        assertTrue(report, title.find() && report.contains("\n  " + title.group(1) + " 159x22, "));
    }

    @Test
    public void everySportScreenAsksForItsStartIntentAgainAfterARestart() {
        // Calling onStartCommand directly returns START_REDELIVER_INTENT, which makes the system
        // hand the clockperiod intent back after the process restarts.
        for (Class<? extends Service> service : new Class[] {SportWatchService.class, WalkWatchService.class,
                OutdoorRidingWatchService.class, MountainWatchService.class, CrossContryWatchService.class, IndoorRunService.class,
                IndoorRidingService.class, EppiticalService.class, SlptSportStopService.class}) {
            Intent intent = new Intent().putExtra("clockperiod", 60000);
            assertEquals(service.getSimpleName(), Service.START_REDELIVER_INTENT,
                    Robolectric.buildService(service, intent).create().get().onStartCommand(intent, 0, 2));
        }
        // Drains the work queued by all of these services so it runs inside this test.
        settle();
    }

    @Test
    public void itemCountSixSelectsTheFixedScreen() {
        // An item count of 6 selects the fixed layout. The list's title row at 0,102 must then be
        // absent.
        Settings.System.putInt(resolver, "key_sport_lock_source", 6);
        String report = start(CrossContryWatchService.class);
        assertTrue(report, report.matches("(?s).*SlptLinearLayout start 8,115 rect 105x2147483646 alignX 2\n *SlptPaceMView.*"
                + "SlptLinearLayout start 60,210 rect 90x2147483646 alignX 2\n *SlptPictureView .*\n *SlptAltitudeView.*"
                + "SlptAscendMeterView start 168,210 .*"));
        assertFalse(report, report.contains("start 0,102"));
    }

    @Test
    public void otherItemCountsSelectTheList() {
        // Any other count, here 5, selects the list. The list title row appears and the fixed
        // layout's 65,43 position does not.
        Settings.System.putInt(resolver, "key_sport_lock_source", 5);
        String report = start(IndoorRunService.class);
        assertTrue(report, report.contains("SlptPictureView start 0,102 rect 320x22"));
        assertFalse(report, report.contains("start 65,43"));
    }

    @Test
    public void fixedOnlyServicesShowSportTimeCaloriesAndHeartRateZones() {
        // These two services use the fixed layout without any item-count setting.
        for (Class<? extends Service> service : new Class[] {IndoorRidingService.class, EppiticalService.class}) {
            String report = start(service);
            // The loop sends both services to the same slpt, so the substring starting at this
            // service's "clock" entry isolates its own calls.
            String clock = report.substring(report.indexOf("clock " + service.getSimpleName()));
            // Four title pictures share the row at y 275, and a picture with id 1 is then drawn
            // over the heart-rate box at y 216.
            assertTrue(clock, clock.matches("(?s)[^=]*SlptCaloriesView start 0,128 rect 320x56 .*"
                    + "SlptHeartRateSview start 0,216 rect 320x56 .*"
                    + "(SlptPictureView start 0,275 rect 320x22 alignX 2 id \\d pictures p\\d+\n *){4}"
                    + "SlptPictureView start 0,216 rect 320x56 alignX 2 id 1 .*"));
            assertTrue(report, report.endsWith("enableSlpt\nsetMeasurement 0\n"));
        }
    }

    @Test
    public void lockScreenFeedSendsMilesHeartRatesAndResetsAtMidnight() throws Exception {
        // Measurement 1 makes the feed send miles: 5 km becomes 3.106855 and 42.5 km becomes
        // 26.408268.
        Settings.Secure.putInt(resolver, "measurement", 1);
        Settings.Secure.putFloat(resolver, "sport_total_distance", 42.5f);
        Settings.Secure.putFloat(resolver, "sport_today_distance", 5f);
        // The step_target field of this JSON reaches the clock as setTargetSportStep 12000.
        WatchSettings.put(resolver, "normezo.watch.health.config", "{\"step_target\":12000}");
        // Registers the heart-data provider so that the reading inserted next becomes
        // setLastHeartrate 72.
        Robolectric.setupContentProvider(HeartDataProvider.class, "com.normezo.watch.health.heartdata");
        ContentValues reading = new ContentValues();
        reading.put("utc_time", 1765860000L);
        reading.put("heart_rate", 72);
        resolver.insert(Uri.parse("content://com.normezo.watch.health.heartdata"), reading);

        Robolectric.buildService(SlptLockScreenService.class).create().startCommand(0, 1);
        String report = settle();
        assertTrue(report, report.endsWith("setTargetSportStep 12000\nsetTodayDistance 3.106855\n"
                + "setTotalDistance 26.408268\nsetLastHeartrate 72\nenableSlpt\n"));

        // Changing the sport config after the start pushes setSafeHeartrate at once, so the
        // service keeps watching that setting.
        WatchSettings.put(resolver, "normezo.watch.sport.config", "{\"safe_heartrate_high\":170}");
        assertTrue(settle().endsWith("setSafeHeartrate 170\n"));

        // Distances in the broadcast are converted too: 12.5 km becomes 7.7671375 and 50 km
        // becomes 31.06855 miles.
        app.sendBroadcast(new Intent("com.normezo.watchface.SlptWatchService.disable.sportView")
                .putExtra("total_distance", 50f).putExtra("today_distance", 12.5f));
        assertTrue(settle().endsWith("setTodayDistance 7.7671375\nsetTotalDistance 31.06855\n"));

        // Firing the next alarm the service scheduled zeroes today's distance and resends the
        // unchanged total.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(settle().endsWith("setTodayDistance 0.0\nsetTotalDistance 31.06855\n"));
    }
}
