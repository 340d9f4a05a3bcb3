/*
 * Drives the watch face settings activity with swipes and save clicks and checks what it stores.
 * Built-in faces save to SharedPreferences named after the face's service class; .wfz packages
 * save to a .save file under /sdcard/.watchface/current. open starts the activity for a face given
 * by service name or resource name and waits until its pager holds at least two pages. nextOption
 * picks a page and swipes to its next option, and save clicks the save button. One test also lets
 * the face restart its SLPT clock after saving and checks that the new background reaches the
 * SlptClockService.
 */
package com.normezo.watch.watchface.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.marekzima.DigitalRoyal.R;
import com.normezo.watch.watchface.AnalogWatchFaceThirteen;
import com.normezo.watch.watchface.AnalogWatchFaceThirteenSlpt;
import com.normezo.watch.watchface.loader.WatchFaceZipLoaderTest;
import com.normezo.watch.watchface.util.WatchFaceSave;
import com.normezo.watch.wearservices.SlptClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The 320dp square screen puts the swipes in nextOption, at x 160 from y 160, in the middle of the
 * view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class WatchFaceSettingsActivityTest {
    /**
     * Service class names. Each is both the intent extra that selects the face and the name of the
     * preferences file it saves to.
     */
    private static final String THIRTEEN = "com.normezo.watch.watchface.AnalogWatchFaceThirteen";
    private static final String FOURTEEN = "com.normezo.watch.watchface.AnalogWatchFaceFourteen";
    /**
     * Action of the broadcast sent after a save; broadcastSent looks for it.
     */
    private static final String SAVED = "com.normezo.intent.action.WATCHFACE_CONFIG_CHANGED";
    private final Context app = RuntimeEnvironment.getApplication();

    private WatchFaceSettingsActivity open(String extra, String value) throws Exception {
        // setup runs create, start and resume, so the layout exists before the pager is looked up.
        WatchFaceSettingsActivity activity = Robolectric.buildActivity(WatchFaceSettingsActivity.class,
                new Intent().putExtra(extra, value)).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager's adapter is filled later, so this polls up to 100 times, idling the looper
        // and sleeping 10 ms each round. It stops once the pager has at least two pages, or
        // returns anyway after the last round.
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    /** Shows that page, then moves a finger up across it: the next option. */
    private static void nextOption(WatchFaceSettingsActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        // One down time serves the whole gesture, as every event of a touch carries the time it
        // began.
        long down = SystemClock.uptimeMillis();
        // Twelve events in all. DOWN is at y 160, MOVEs go to 144, 128 … 0 for i 1 to 10, and UP
        // comes at i 11, where min caps y at 0. The finger travels 160 px up in steps of 16.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160, 160 - Math.min(i, 10) * 16, 0));
            // Each event is followed by 16 ms of looper time, so the move has a speed and the
            // pager's work advances with it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Another half second lets the list settle on the next option before anything reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void save(WatchFaceSettingsActivity activity) {
        // idle then runs whatever the click posted to the main looper.
        activity.findViewById(R.id.save_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(String face) {
        return app.getSharedPreferences(face, Context.MODE_PRIVATE);
    }

    private boolean broadcastSent() {
        // Checks every broadcast sent in this test, not just the latest.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> SAVED.equals(i.getAction()));
    }

    /** The SLPT stand-in's report once it holds that many views sent. */
    private static String sent(SlptClockService slpt, int views) throws Exception {
        // Polls up to 200 rounds of 20 ms until the report holds at least views writeSview lines.
        // It idles the main looper each round so posted work also runs.
        for (int i = 0; i < 200 && slpt.report().split("writeSview").length <= views; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return slpt.report();
    }

    /** The next start of the Thirteen face's SLPT clock that the app asked for, or null. */
    private static Intent clockStarted() {
        Intent next;
        // The loop body is empty because the condition does the work. Every intent not aimed at
        // AnalogWatchFaceThirteenSlpt is taken off the queue and discarded.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && (next.getComponent() == null || !next.getComponent().getClassName().equals(AnalogWatchFaceThirteenSlpt.class.getName()))) {
        }
        return next;
    }

    @Test
    public void thirteenSavesTheNextBackgroundAndDateStyleAndItsClockIsSentAgain() throws Exception {
        // Registers a SlptClockService for the bind intent, as Watch does, so the clock started
        // below can bind and send.
        Intent slptIntent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
        SlptClockService slpt = Robolectric.buildService(SlptClockService.class, slptIntent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(slptIntent,
                new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), slpt.onBind(slptIntent));
        // Creating the face makes it ask for its clock to be started, and clockStarted picks up
        // that intent.
        Robolectric.buildService(AnalogWatchFaceThirteen.class).create();
        ServiceController<AnalogWatchFaceThirteenSlpt> clock = Robolectric.buildService(AnalogWatchFaceThirteenSlpt.class,
                clockStarted()).create().startCommand(0, 1);
        // Waits for the first send, then keeps the pixels of picture p0 to compare with after the
        // save.
        sent(slpt, 1);
        int[] background = slpt.pixels("AnalogWatchFaceThirteenSlpt", "p0");

        WatchFaceSettingsActivity activity = open("normezo.watchface.servicename", THIRTEEN);
        // Page 0 and page 1 each move to their next option.
        nextOption(activity, 0);
        nextOption(activity, 1);
        save(activity);
        // Page 0 gave the _1 background. Page 1 changed widget 3's dataType and model, while its x
        // 100 and y 94 stayed.
        assertEquals("@drawable/watchface_bg_analog_thirteen_1", prefs(THIRTEEN).getString("Background", null));
        assertEquals("{\"id\":3,\"dataType\":6,\"model\":1,\"x\":100,\"y\":94}", prefs(THIRTEEN).getString("DataWidget3", null));
        // Saving finishes the activity.
        assertTrue(activity.isFinishing());

        // the face heard the broadcast and starts its clock again, which sends the new background
        clock.withIntent(clockStarted()).startCommand(0, 2);
        sent(slpt, 2);
        // p0 must now hold different pixels from those before the save.
        assertFalse(Arrays.equals(background, slpt.pixels("AnalogWatchFaceThirteenSlpt", "p0")));
    }

    @Test
    public void fourteenSavesEveryPageWithTheChosenBackgroundAndWidget() throws Exception {
        WatchFaceSettingsActivity activity = open("normezo.watchface.servicename", FOURTEEN);
        nextOption(activity, 0);
        // Page 0 and page 3 move on, and the other pages keep their defaults.
        nextOption(activity, 3);
        save(activity);
        assertEquals("@drawable/watchface_default_fourteen_bg_1", prefs(FOURTEEN).getString("Background", null));
        assertEquals("{\"id\":0,\"dataType\":5,\"model\":0,\"x\":52,\"y\":118}", prefs(FOURTEEN).getString("DataWidget0", null));
        assertEquals("@assets/timehand/01", prefs(FOURTEEN).getString("TimeHand", null));
        // Seven keys show that every page is written on save, not only the two that changed.
        assertEquals(7, prefs(FOURTEEN).getAll().size());
        assertTrue(broadcastSent());
    }

    @Test
    public void wfzOptionsComeFromThePackageAndTheChoiceGoesToItsSave() throws Exception {
        File wfz = new File("/sdcard/WatchFace/test-custom.wfz");
        File save = new File("/sdcard/.watchface/current/test-custom.wfz.save");
        wfz.getParentFile().mkdirs();
        // Copied from the example package, replacing any earlier copy. The old save file is
        // deleted so no earlier choice is shown first.
        Files.copy(new File("src/example/wfz/custom.wfz").toPath(), wfz.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        save.delete();
        try {
            WatchFaceSettingsActivity activity = open("normezo.watchface.resname", "test-custom.wfz");
            // The backgrounds come from the package: three of them.
            assertEquals(3, activity.getTemplate().getBackgrounds().size());
            nextOption(activity, 0);
            save(activity);
            // Reads the choices back through the package's path under /sdcard/.watchface/current,
            // beside which the .save file was written.
            WatchFaceSave saved = WatchFaceSave.getWatchFaceSave("/sdcard/.watchface/current/test-custom.wfz");
            assertEquals("@wfz/bg_1.png", saved.getString("Background", null));
            assertEquals("{\"id\":0,\"dataType\":1,\"model\":0,\"x\":52,\"y\":118}", saved.getString("DataWidget0", null));
            // A package's choice goes only to its save file, so the preferences of the same name
            // stay empty.
            assertTrue(prefs("test-custom.wfz").getAll().isEmpty());
        } finally {
            // Both files are removed even when an assertion fails, so later tests start without
            // them.
            wfz.delete();
            save.delete();
        }
    }

    @Test
    public void wfzListingGraduationsBeforeTheBackgroundStillOpensOnTheBackgroundPage() throws Exception {
        new File("/sdcard/WatchFace").mkdirs();
        // The package lists the graduation before the background. The graduation's list g.xml
        // offers g1 besides g0, while the background has only bg.png.
        File wfz = WatchFaceZipLoaderTest.wfz(new File("/sdcard/WatchFace/test-order.wfz"), "watchface.xml",
                "<w><i type=\"graduation\" config=\"@wfz/g0\" configList=\"@wfz/g.xml\"/><i type=\"background\" config=\"@wfz/bg.png\"/></w>",
                "g.xml", "<l><i type=\"graduation\" config=\"@wfz/g1\"/></l>",
                "g0/graduation.png", null, "g1/graduation.png", null, "bg.png", null);
        File save = new File("/sdcard/.watchface/current/test-order.wfz.save");
        save.delete();
        try {
            WatchFaceSettingsActivity activity = open("normezo.watchface.resname", "test-order.wfz");
            // Swiping page 1 changes the graduation to g1 and the background keeps bg.png. So page
            // 0 is the background, although the package names it second.
            nextOption(activity, 1);
            save(activity);
            WatchFaceSave saved = WatchFaceSave.getWatchFaceSave("/sdcard/.watchface/current/test-order.wfz");
            assertEquals("@wfz/bg.png", saved.getString("Background", null));
            assertEquals("@wfz/g1", saved.getString("Graduation", null));
        } finally {
            wfz.delete();
            save.delete();
        }
    }

    @Test
    public void leavingWithoutSavingStoresNothing() throws Exception {
        WatchFaceSettingsActivity activity = open("normezo.watchface.servicename", THIRTEEN);
        nextOption(activity, 0);
        // Back instead of save: the activity finishes with nothing written and no broadcast.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(prefs(THIRTEEN).getAll().isEmpty());
        assertFalse(broadcastSent());
    }

    @Test
    public void theSavedChoiceIsShownFirstElseTheDefault() throws Exception {
        // A saved background, index 3 in the template's list, is set before opening.
        prefs(FOURTEEN).edit().putString("Background", "@drawable/watchface_default_fourteen_bg_3").commit();
        WatchFaceSettingsActivity activity = open("normezo.watchface.servicename", FOURTEEN);
        // The top image must show that background's preview drawable rather than the default's.
        assertEquals(activity.getTemplate().getBackgrounds().get(3).getPreviewDrawable(), activity.findViewById(R.id.top_img).getBackground());
        // Saving without a swipe writes the shown choices back unchanged.
        save(activity);
        assertEquals("@drawable/watchface_default_fourteen_bg_3", prefs(FOURTEEN).getString("Background", null));
        // data widget 0 has nothing saved: its default type, battery (10), is kept
        assertEquals("{\"id\":0,\"dataType\":10,\"model\":0,\"x\":52,\"y\":118}", prefs(FOURTEEN).getString("DataWidget0", null));
    }

    @Test
    public void theTipIsShownOnTheFirstVisitOnly() throws Exception {
        ShadowChoreographer.setPaused(true); // the tip's fade-out waits
        // Both activities open within one test, so the first open counts as the visit and the
        // second finds the tip gone.
        assertEquals(View.VISIBLE, open("normezo.watchface.servicename", THIRTEEN).findViewById(R.id.guide_tip).getVisibility());
        assertEquals(View.GONE, open("normezo.watchface.servicename", THIRTEEN).findViewById(R.id.guide_tip).getVisibility());
    }
}
