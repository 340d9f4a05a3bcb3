/*
 * Starts each SLPT clock service under Robolectric and checks the text report that a bound
 * SlptClockService instance keeps of what each clock sent: its frames, views, pictures and hour
 * format. Before each test the service's binder is registered for the bind intent, so every clock
 * that binds with that action and package reaches this one instance. send drives a start, polls
 * the report until the sending threads have finished, and cuts out that clock's own section; start
 * and the tests build on it. The counter sent is shared by every clock a test starts, so each
 * start expects one more enable in the report.
 */
package com.normezo.watch.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.normezo.watch.wearservices.SlptClockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Locale;

/** The clocks the watch starts by name, sent through SlptClockClient to the SLPT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SlptClocksTest {
    private SlptClockService slpt;
    /**
     * How many starts this test has made across all clocks. It is also the next start id and the
     * number of enableSlpt lines send waits for.
     */
    private int sent;

    @Before
    public void giveSlptService() {
        Intent intent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
        slpt = Robolectric.buildService(SlptClockService.class, intent).create().get();
        // Robolectric matches bindService calls on this intent, so a client binding with the same
        // action and package gets slpt's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), slpt.onBind(intent));
    }

    /** Starts the clock (again) and returns what the stand-in holds for it once enabled; every picture arrived. */
    private String send(ServiceController<? extends AbstractSlptClock> clock) throws Exception {
        // Each call takes the next start id, so a restart of the same controller is a new command.
        // The counter then says how many enables must be in the report.
        clock.startCommand(0, ++sent);
        // Runs what the start posted on the main looper. The sending itself finishes later, hence
        // the polling below.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 500 rounds of 20 ms, about 10 s, until the report holds at least sent
        // enableSlpt lines. Each such line adds one piece to the split, so with sent = 2 the loop
        // stops once there are three pieces.
        for (int i = 0; i < 500 && slpt.report().split("\nenableSlpt").length <= sent; i++) {
            Thread.sleep(20);
        }
        String report = slpt.report();
        // Starts at this clock's header, found by its simple class name. With no such header
        // indexOf gives -1 and substring throws.
        String text = report.substring(report.indexOf("== SLPT clock " + clock.get().getClass().getSimpleName() + "\n"));
        // Keeps everything up to and including the newline before the next '== SLPT' header. The
        // search starts at 1 so the section's own header is skipped. With no later header the text
        // becomes empty and the check below fails.
        text = text.substring(0, text.indexOf("\n== SLPT", 1) + 1);
        assertTrue(text, text.contains("writeSview") && !text.contains("incomplete"));
        assertFalse("a picture is missing\n" + text, text.contains(" - ") || text.contains(" -\n"));
        return text;
    }

    /** The hour format last sent to the SLPT service. */
    private String hourFormat() {
        String report = slpt.report();
        // lastIndexOf picks the latest format sent, and only its own line is kept. If none was
        // ever sent, substring throws.
        return report.substring(report.lastIndexOf("setHourFormat ")).split("\n")[0];
    }

    /**
     * Builds and creates a fresh controller each time, so the clock runs onCreate before its first
     * start.
     */
    private String start(Class<? extends AbstractSlptClock> clock) throws Exception {
        return send(Robolectric.buildService(clock).create());
    }

    @Test
    public void analogClocksSendDialAndHandsInA320Frame() throws Exception {
        // Every analog face must send a 320x320 entry. Its layout must end with one or more
        // picture views followed by the hour and minute hand views, in either order, all at 0,0.
        for (Class<? extends AbstractSlptClock> face : Arrays.asList(BlueAnalogSlptClock.class,
                ClassicAnalogSlptClock.class, WhiteAnalogSlptClock.class, TurnTableSlptClock.class)) {
            String clock = start(face);
            assertTrue(clock, clock.contains(" 320x320, "));
            assertTrue(clock, clock.matches("(?s).*rect 320x320 alignX 2 alignY 2 descWidth 2 descHeight 2\n"
                    + "( +SlptPictureView start 0,0 pictures p\\d+\n)+ +SlptAnalog(Hour|Minute)View start 0,0 pictures p\\d+\n"
                    + " +SlptAnalog(Minute|Hour)View start 0,0 pictures p\\d+\n"));
        }
    }

    @Test
    public void cubeSendsPictureDigitsAndATextDateLineWithWeekdays() throws Exception {
        String clock = start(CubeDigitalSlptClock.class);
        // The high hour digit view must carry exactly ten pictures.
        assertTrue(clock, clock.matches("(?s).*SlptHourHView start 0,0 pictures( p\\d+){10}\n.*"));
        assertTrue(clock, clock.contains(" 48x72, "));
        // The text lines '/', ' ', 'Sun' and 'Sat' must appear in this order. They must be
        // followed by a linear layout at 0,193 whose week view has seven pictures.
        assertTrue(clock, clock.matches("(?s).* text \"/\"\n.* text \" \"\n.* text \"Sun\"\n.* text \"Sat\"\n.*"
                + "SlptLinearLayout start 0,193 .*SlptWeekView start 0,0 padding 2,0,0,0 pictures( p\\d+){7}\n.*"));
    }

    @Test
    public void thirteenSendsRingWidgetsInTheirBoxAndAHiddenLowPowerPicture() throws Exception {
        // Data types 4 and 5 are each written for widget 3 at 100,94, and both must give the same
        // ring layout.
        for (String dataType : new String[] {"4", "5"}) {
            // commit writes synchronously, so the clock created next reads this widget from the
            // face's preferences, which are named after the face class.
            RuntimeEnvironment.getApplication().getSharedPreferences(AnalogWatchFaceThirteen.class.getName(), 0).edit()
                    .putString("DataWidget3", "{\"id\":3,\"dataType\":" + dataType + ",\"model\":0,\"x\":100,\"y\":94}").commit();
            String clock = start(AnalogWatchFaceThirteenSlpt.class);
            // Inside the absolute layout the clock must send, in order: an 84x84 picture at the
            // widget's 100,94; a picture at 100,108; one view at 100,136 with any lines indented
            // by eight spaces below it; and again a picture at 100,108. The back reference \1
            // requires that last picture to be the same as the earlier one.
            assertTrue(clock, clock.matches("(?s).*SlptAbsoluteLayout start 0,0\n +SlptPictureView start 100,94 rect 84x84 pictures p\\d+\n"
                    + " +SlptPictureView start 100,108 rect 84x84 alignX 2 pictures (p\\d+)\n +Slpt\\w+ start 100,136 [^\n]*\n( {8}[^\n]*\n)*"
                    + " +SlptPictureView start 100,108 rect 84x84 alignX 2 pictures \\1\n.*"));
            // The section must end with the SlptPredrawedMinuteView followed by a hidden 320x24
            // picture with id 17 at 0,78.
            assertTrue(clock, clock.matches("(?s).*SlptPredrawedMinuteView [^\n]*\n"
                    + " +SlptPictureView start 0,78 rect 320x24 alignX 2 id 17 hidden pictures p\\d+\n"));
        }
    }

    @Test
    public void sportClocksSendTimeDateStepsDistanceAndBattery() throws Exception {
        String one = start(DigitalWatchFaceSportOneSlpt.class);
        String two = start(DigitalWatchFaceSportTwoSlpt.class);
        String twelve = start(DigitalWatchFaceSporttwelveSlpt.class);
        // Each listed view class must appear in that clock's section. The space after View keeps a
        // view whose name only starts the same from counting.
        for (String view : new String[] {"HourH", "MinuteL", "MonthH", "DayL", "Week", "TodayStepNum", "TodayStepTarget",
                "TotalDistanceF", "TodaySportDistanceL", "PowerNum", "PowerArcAnglePic", "TodayStepArcAnglePic"}) {
            assertTrue(view, one.contains("Slpt" + view + "View "));
        }
        for (String view : new String[] {"HourH", "MinuteL", "MonthH", "DayL", "Week", "TodayStepNum",
                "TodaySportDistanceF", "PowerNum", "Battery", "TodayDistanceArcAnglePic"}) {
            assertTrue(view, two.contains("Slpt" + view + "View "));
        }
        for (String view : new String[] {"HourH", "MinuteL", "MonthH", "DayL", "Week", "TodayStepNum", "TodayStepPicGroup", "Battery"}) {
            assertTrue(view, twelve.contains("Slpt" + view + "View "));
        }
    }

    @Test
    public void twelveHourModeAddsAmPmViewsAndSendsItsFormat() throws Exception {
        // The setting is written before the clock is created. The clock reads it when it starts,
        // as the restart below shows.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "time_12_24", "12");
        ServiceController<DigitalWatchFaceSportOneSlpt> one = Robolectric.buildService(DigitalWatchFaceSportOneSlpt.class).create();
        String clock = send(one);
        // In 12-hour mode SportOne adds two views at 256,128 with ids 14 and 15. The report shows
        // 12-hour mode as setHourFormat 0.
        assertTrue(clock, clock.contains("start 256,128 id 14 pictures") && clock.contains("start 256,128 id 15 pictures"));
        assertEquals("setHourFormat 0", hourFormat());
        // SportTwo adds only id 15, at 210,90.
        assertTrue(start(DigitalWatchFaceSportTwoSlpt.class).contains("start 210,90 id 15 pictures"));
        assertEquals("setHourFormat 0", hourFormat());

        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "time_12_24", "24");
        // The same controller is restarted, so the switch to 24 hours is picked up at start
        // without recreating the clock.
        clock = send(one);
        assertFalse(clock, clock.contains(" id 14 ") || clock.contains(" id 15 "));
        assertEquals("setHourFormat 1", hourFormat());
    }

    @Test
    public void englishAssetsOutsideChineseAndNoUnitLabels() throws Exception {
        ServiceController<DigitalWatchFaceSportTwoSlpt> two = Robolectric.buildService(DigitalWatchFaceSportTwoSlpt.class).create();
        String english = send(two);
        // Changes the JVM default locale. The restart below picks it up, so the same controller
        // then sends the other assets.
        Locale.setDefault(Locale.CHINESE);
        String chinese = send(two);
        // week pictures: en/week_N are bars (240 of 640 pixels), week_N fill their 40x16
        assertTrue(english, english.contains(" 40x16, 240 pixels lit") && !english.contains(" 40x16, 640 pixels lit"));
        assertTrue(chinese, chinese.contains(" 40x16, 640 pixels lit") && !chinese.contains(" 40x16, 240 pixels lit"));
        // Outside Chinese the step number is followed by a linear layout at 107,56. In Chinese it
        // is followed by a padded picture view instead.
        assertTrue(english, english.matches("(?s).*SlptTodayStepNumView [^\n]*\n +SlptLinearLayout start 107,56 .*"));
        assertTrue(chinese, chinese.matches("(?s).*SlptTodayStepNumView [^\n]*\n +SlptPictureView start 0,0 padding 2,0,0,0 .*"));
    }

    @Test
    public void the26WcLayoutOnlyWhenAskedAndTheClockHasOne() throws Exception {
        ServiceController<DigitalWatchFaceSportTwoSlpt> two = Robolectric.buildService(DigitalWatchFaceSportTwoSlpt.class).create();
        String clock = send(two);
        // Without the property, SportTwo's week view sits at 163,264 and no 'Sun' text is sent.
        assertTrue(clock, clock.contains("SlptWeekView start 163,264 pictures") && !clock.contains(" text \"Sun\""));
        // The restart after this override moves the week view to 170,258 and adds the 'Sun' text.
        ShadowSystemProperties.override("sys.slpt.display", "26WC");
        clock = send(two);
        assertTrue(clock, clock.contains("SlptWeekView start 170,258 pictures") && clock.contains(" text \"Sun\""));
        // With the same property, Sporttwelve lays out its step picture group at 31,50 in a
        // 114x114 box.
        clock = start(DigitalWatchFaceSporttwelveSlpt.class);
        assertTrue(clock, clock.contains("SlptTodayStepPicGroupView start 31,50 rect 114x114 "));
    }
}
