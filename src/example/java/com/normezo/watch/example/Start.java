/*
 * Drives one app component through a scripted scenario under Robolectric and prints what the watch
 * sees. run reads the properties, registers the SLPT service binding and the heart-rate provider,
 * applies every setup key, starts the named component, then runs the then.<n> steps in numeric
 * order. After each step, settle runs the main looper and routes services the app started or
 * stopped into the same controllers that startService keeps. settle stops once the SLPT report
 * stops changing. The fields face, activity, services and slpt are shared by the steps: frame
 * draws whichever of activity or face is live, and the report is printed last.
 */
package com.normezo.watch.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.MotionEvent;
import android.view.View;

import com.normezo.watch.companion.settings.WatchSettings;
import com.normezo.watch.health.HeartDataProvider;
import com.normezo.watch.sensor.HmSensorHubConfigManager;
import com.normezo.watch.watchface.loader.WatchFaceExternalLoader;
import com.normezo.watch.watchface.loader.WatchFaceZipInfo;
import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.wearservices.SlptClockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The start: runs one component of the app under Robolectric and does the watch's part and no
 * more. The input file (-Drun.input, default src/example/stop-sport.properties) holds:
 * <pre>
 * start=&lt;class of the service or activity to start&gt;   (none: only the steps run); an activity
 *     is shown on the watch's 320x320 screen
 * system.&lt;key&gt;=value, secure.&lt;key&gt;=value    Settings.System / Settings.Secure
 * prop.&lt;name&gt;=value   a system property of the watch
 * extra.&lt;int|long|float|boolean|string&gt;.&lt;name&gt;=value   extras of the start intent
 * place.&lt;absolute path&gt;=&lt;file in the project&gt;    files placed before the start (none: the file is removed)
 * pref.&lt;preferences name&gt;.&lt;key&gt;=value   a string saved in the app's SharedPreferences
 * sensor.&lt;floors|heart_rate|calories&gt;=value   what the sensor hub reports
 * sensor.steps=value   the step counter's count, sent to its listeners after the start
 * sticky.&lt;n&gt;=&lt;action&gt; [type:name=value ...]   sticky broadcasts sent before the start; a full
 *     battery's BATTERY_CHANGED, which every watch holds, is sent before them, and a sticky line for it replaces it
 * then.&lt;n&gt;=&lt;step&gt;   steps after the start, in order of n:
 *     secure|system &lt;key&gt; &lt;value&gt;     change a setting and tell its observers
 *     broadcast &lt;action&gt; [type:name=value ...]   send a broadcast with extras
 *     wait &lt;seconds&gt;   let the watch's time run on
 *     frame   save the watch face's screen (or the activity's) as target/&lt;class&gt;-&lt;k&gt;.png
 *     sent &lt;action&gt;   print the extras of each broadcast the app sent with that action
 *     colour &lt;clock&gt; &lt;picture&gt;   print the colour most of that picture's pixels have, as the
 *         SLPT stand-in holds it now (e.g. colour AnalogWatchFaceThirteenSlpt p0)
 *     start &lt;class&gt; [type:name=value ...]   start one more component, with extras
 *     swipe left|right|up|down   move a finger across the activity's screen
 *     tap &lt;view id&gt;   touch the activity's view of that id, e.g. tap save_container
 *     back   press the back key
 *     prefs &lt;name&gt;   print the SharedPreferences of that name; file &lt;path&gt;: print the file
 *     wfzinfo &lt;path of a .wfz&gt;   act as the face picker: print the package's label, preview
 *         size and settings (parseWatchFaceZipInfo), or its refusal
 *     companion &lt;key&gt; &lt;value&gt;   change a companion setting (WatchSettings stand-in)
 *     heart &lt;utc_time&gt; &lt;rate&gt;    add a heart-rate reading to the heart-rate provider stand-in
 *     alarm                          fire the next alarm set with AlarmManager
 * companion.&lt;key&gt;=value, heart.&lt;utc_time&gt;=rate   the same before the start
 * </pre>
 * A watch face (CanvasWatchFaceService) is bound, as the watch shows one; other services are started.
 * An activity that finishes is destroyed and its result printed. It then prints what the SLPT stand-in received, clock by clock.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The Robolectric application that every setting, broadcast, preference and content insert
     * goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers keyed by service class, so a repeated start of the same class reuses one
     * instance; settle removes and destroys an entry when the app stops that service.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Created by giveSlptService before anything else starts; settle compares its reports to tell
     * when things are quiet, and run prints its final report.
     */
    private SlptClockService slpt;
    /**
     * Incremented before each startCommand, so start ids run 1, 2, 3 across all services.
     */
    private int startId;
    /**
     * Set only when the started class is a CanvasWatchFaceService; frame saves its getScreen when
     * no activity is live.
     */
    private CanvasWatchFaceService face;
    /**
     * Counts saved PNGs over the whole run, so file names are numbered -1, -2, ... whatever class
     * is shown.
     */
    private int frames;
    /**
     * The live activity or null; run clears it once the activity finishes and is destroyed, after
     * which frame falls back to the face.
     */
    private ActivityController<? extends Activity> activity;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Properties input = new Properties();
        // The file is read through a UTF-8 reader, so values outside Latin-1 load as written.
        String path = System.getProperty("run.input", "src/example/stop-sport.properties");
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            input.load(reader);
        }
        // Registered first, so an SLPT clock that binds during its first start command already
        // finds the service.
        giveSlptService();
        // Set up under the authority that heart() inserts into, so heart.* keys and heart steps
        // reach this provider.
        HeartDataProvider heartData = Robolectric.setupContentProvider(HeartDataProvider.class, "com.normezo.watch.health.heartdata");

        // Collects the extra.* keys as they are read; its class name is set only later, if a start
        // key exists.
        Intent start = new Intent();
        // Sent before the key loop, so any sticky.* line for the same action comes later and
        // replaces it as the last sticky intent for that action.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Keys are applied in plain string order, so sticky.10 is sent before sticky.2; start and
        // then.* keys match no branch here and are handled below.
        for (String key : sorted(input)) {
            String value = input.getProperty(key);
            if (key.startsWith("system.")) {
                Settings.System.putString(app.getContentResolver(), key.substring(7), value);
            } else if (key.startsWith("secure.")) {
                Settings.Secure.putString(app.getContentResolver(), key.substring(7), value);
            } else if (key.startsWith("prop.")) {
                ShadowSystemProperties.override(key.substring(5), value);
            } else if (key.startsWith("extra.")) {
                putExtra(start, key.substring(6), value);
            } else if (key.startsWith("companion.")) {
                WatchSettings.put(app.getContentResolver(), key.substring(10), value);
            } else if (key.startsWith("heart.")) {
                heart(key.substring(6), value);
            } else if (key.equals("sensor.steps")) {
                // Only the step counter sensor is registered here; its count is sent after the
                // start, once listeners have registered.
                sensorManager().addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
            } else if (key.startsWith("sensor.")) {
                // Any other sensor.* key goes to the hub under the name after the dot, e.g.
                // sensor.floors=3 reports 3 for floors.
                HmSensorHubConfigManager.report(key.substring(7), value);
            } else if (key.startsWith("sticky.")) {
                // The value is split on whitespace: the action first, then type:name=value extras.
                app.sendStickyBroadcast(intent(value.trim().split("\\s+"), 0));
            } else if (key.startsWith("pref.")) {
                // The preferences name is the text between pref. and the last dot, so
                // pref.a.b.key=1 stores key=1 in preferences a.b; the key itself cannot contain a
                // dot.
                app.getSharedPreferences(key.substring(5, key.lastIndexOf('.')), Context.MODE_PRIVATE).edit()
                        .putString(key.substring(key.lastIndexOf('.') + 1), value).commit();
            } else if (key.startsWith("place.")) {
                // The path after place. is used as given; its parent directories are created
                // before the copy or delete.
                File target = new File(key.substring(6));
                target.getParentFile().mkdirs();
                // An empty value deletes the target instead of copying, so a scenario can make
                // sure a file is absent.
                if (value.isEmpty()) target.delete();
                else Files.copy(new File(value).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        if (input.getProperty("start") != null) {
            start(start.setClassName(app, input.getProperty("start")));
            // The count is sent only after the start, because the counter's listeners register
            // while the component starts; the event timestamp is fixed at 1.
            if (input.getProperty("sensor.steps") != null) {
                Sensor counter = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter,
                        new float[] {Float.parseFloat(input.getProperty("sensor.steps"))}).setTimestamp(1).build());
                settle();
            }
        }

        // then.* keys are collected separately and sorted by their number, so then.10 follows
        // then.9, unlike the string order of the setup loop.
        List<String> steps = new ArrayList<>();
        for (String key : input.stringPropertyNames()) {
            if (key.startsWith("then.")) steps.add(key);
        }
        // Subtracting the parsed numbers gives numeric order; a suffix that is not a number throws
        // NumberFormatException.
        steps.sort((a, b) -> Integer.parseInt(a.substring(5)) - Integer.parseInt(b.substring(5)));
        for (String key : steps) {
            step(input.getProperty(key));
            settle();
            // Checked after every step, since back, tap or a broadcast may finish the activity; a
            // finished activity is then taken through pause, stop and destroy and settled, as the
            // system would do.
            if (activity != null && activity.get().isFinishing()) {
                System.out.println("== finished, result " + shadowOf(activity.get()).getResultCode());
                activity.pause().stop().destroy();
                activity = null;
                settle();
            }
        }
        // Printed after the last step has settled, so it shows what every clock finally sent.
        System.out.println(slpt.report());
        heartData.shutdown();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent start) throws Exception {
        // The class named in the intent must be loadable; its supertype picks how it is run.
        Class<?> component = Class.forName(start.getComponent().getClassName());
        System.out.println("== start " + component.getName() + " " + describe(start.getExtras()));
        // A watch face is created and bound rather than started, and the bound instance is kept
        // for frame steps.
        if (CanvasWatchFaceService.class.isAssignableFrom(component)) {
            face = (CanvasWatchFaceService) Robolectric.buildService((Class<? extends Service>) component, start).create().bind().get();
        } else if (Service.class.isAssignableFrom(component)) {
            // Other services go through startService, so later starts of the same class reuse its
            // controller.
            startService(start);
        } else if (Activity.class.isAssignableFrom(component)) {
            // The qualifiers are set before the activity is built, so its resources resolve for a
            // 320x320 screen; setup takes it to the resumed, visible state.
            RuntimeEnvironment.setQualifiers("w320dp-h320dp");
            activity = Robolectric.buildActivity((Class<? extends Activity>) component, start).setup();
        } else {
            throw new IllegalArgumentException("can't start " + component);
        }
        // Settles so that work the component posted, and services it started, are done before the
        // next key or step.
        settle();
    }

    /** Lets the watch's time run on frame by frame (16 ms), drawing the activity each time. */
    private Bitmap frames(int count) {
        // One bitmap is reused: each frame advances the looper 16 ms, clears to transparent and
        // redraws the decor view, so only the last frame is returned.
        Bitmap screen = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.eraseColor(0);
            activity.get().getWindow().getDecorView().draw(new Canvas(screen));
        }
        return screen;
    }

    /** A finger put down at (x, y), moved by (dx, dy) in ten moves, and lifted. */
    private void touch(float x, float y, float dx, float dy) {
        // All events share this down time; their event times follow the Robolectric clock, which
        // the 10 ms idles advance.
        long down = SystemClock.uptimeMillis();
        // i = 0 is DOWN at (x, y), 1 to 10 are MOVEs reaching the end at k = 1, and 11 is UP
        // there; e.g. swipe left from (160, 160) with dx = -160 steps 16 px per move to (0, 160).
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float k = Math.min(i, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + k * dx, y + k * dy, 0);
            activity.get().dispatchTouchEvent(event);
            event.recycle();
            // The clock advances only after each move, so the whole gesture spans 100 ms from DOWN
            // to UP.
            if (i > 0 && i < 11) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // 40 frames, about 640 ms, let flings and animations run out and leave the screen drawn.
        frames(40);
    }

    /** The watch's SLPT service: SlptClockClient binds it by action and package. */
    private void giveSlptService() {
        // The action and package must match what the clock client binds with, or the shadow would
        // not hand it this binder.
        Intent intent = new Intent("com.normezo.watchface.SlptClockService");
        intent.setPackage("com.normezo.watch.wearservices");
        // Created but never bound itself; the binder from its onBind is registered for that
        // intent, so every bind from the app reaches this one instance.
        slpt = Robolectric.buildService(SlptClockService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.normezo.watch.wearservices", SlptClockService.class.getName()),
                slpt.onBind(intent));
        // as on Android, unbinding does not tell the client that the service went away
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
        }
        // withIntent hands the new intent to the kept instance before its start command runs.
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** Runs the looper and the services that were started or stopped, until nothing more comes. */
    private void settle() throws Exception {
        // Loops until eight passes in a row see the same SLPT report, or until 200 passes have
        // run, which is at least 10 s of sleeping.
        String before = null;
        for (int quiet = 0, i = 0; quiet < 8 && i < 200; i++) {
            // Runs the tasks due on the main looper now, without advancing its clock.
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                // Only intents for components of the app's own package are started; any other
                // started intent is taken from the queue and dropped.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    startService(next);
                }
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                // A stop for a service that has no controller here is ignored.
                ServiceController<? extends Service> controller = next.getComponent() == null ? null
                        : services.remove(Class.forName(next.getComponent().getClassName()));
                if (controller != null) controller.destroy();
            }
            // The clocks send from threads of their own, off the looper, so they get time to run
            // between passes.
            Thread.sleep(50);
            String now;
            synchronized (Util.mLock) { // a clock being built and sent holds it: wait for the send
                now = slpt.report();
            }
            // Any change to the report sets the count back to zero.
            quiet = now.equals(before) ? quiet + 1 : 0;
            before = now;
        }
    }

    private org.robolectric.shadows.ShadowSensorManager sensorManager() {
        return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private void step(String step) throws Exception {
        System.out.println("== " + step);
        // words[0] picks the step, and the remaining words are its arguments.
        String[] words = step.trim().split("\\s+");
        switch (words[0]) {
            case "secure":
                Settings.Secure.putString(app.getContentResolver(), words[1], words[2]);
                // notifyChange on the setting's URI lets observers registered for that key react
                // to the new value.
                app.getContentResolver().notifyChange(Settings.Secure.getUriFor(words[1]), null);
                break;
            case "system":
                Settings.System.putString(app.getContentResolver(), words[1], words[2]);
                app.getContentResolver().notifyChange(Settings.System.getUriFor(words[1]), null);
                break;
            case "broadcast":
                app.sendBroadcast(intent(words, 1));
                break;
            case "wait":
                // Fractional seconds are allowed: wait 1.5 advances the clock by 1500 ms, running
                // everything that falls due in that time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                break;
            case "frame":
                // The activity is shown when both an activity and a face exist.
                Object shown = activity != null ? activity.get() : face;
                // Files go to target/ under the working directory, named by the shown class and
                // the running frame count.
                File file = new File("target", shown.getClass().getSimpleName() + "-" + (++frames) + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    (activity != null ? frames(1) : face.getScreen()).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + file);
                break;
            case "start":
                // intent() reads words[1] as the action, so the action is cleared and that word is
                // used as the class name instead; the words after it become extras.
                start(intent(words, 1).setAction(null).setClassName(app, words[1]));
                break;
            case "swipe":
                // The direction becomes a unit vector; a swipe covers 160 px from the centre of
                // the 320 px screen, e.g. up ends at (160, 0).
                int dx = words[1].equals("left") ? -1 : words[1].equals("right") ? 1 : 0;
                int dy = words[1].equals("up") ? -1 : words[1].equals("down") ? 1 : 0;
                touch(160, 160, dx * 160, dy * 160);
                break;
            case "tap":
                // The id is resolved by its resource name in the app's package.
                View view = activity.get().findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // A tap is a touch with no movement, at the view's centre in window coordinates.
                touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, 0);
                break;
            case "back":
                activity.get().onBackPressed();
                break;
            case "prefs":
                // Copied into a TreeMap so the keys print in sorted order.
                System.out.println(new java.util.TreeMap<>(app.getSharedPreferences(words[1], Context.MODE_PRIVATE).getAll()));
                break;
            case "file":
                File shownFile = new File(words[1]);
                // A missing path prints absent instead of failing.
                System.out.print(shownFile.isFile() ? new String(Files.readAllBytes(shownFile.toPath()), StandardCharsets.UTF_8) : "absent\n");
                break;
            case "sent":
                // Every broadcast sent during the run is listed, so earlier sends with that action
                // are printed too.
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if (words[1].equals(sent.getAction())) System.out.println("sent " + describe(sent.getExtras()));
                }
                break;
            case "colour":
                Map<Integer, Integer> colours = new HashMap<>();
                // Counts each pixel colour of the picture and prints the most frequent one as
                // eight hex digits of ARGB.
                for (int pixel : slpt.pixels(words[1], words[2])) colours.merge(pixel, 1, Integer::sum);
                System.out.printf("%s mostly %08x%n", words[2], Collections.max(colours.entrySet(), Map.Entry.comparingByValue()).getKey());
                break;
            case "wfzinfo":
                WatchFaceExternalLoader loader = WatchFaceExternalLoader.getWatchFaceExternalLoader(words[1]);
                // A null loader and a null parse result both print refused.
                WatchFaceZipInfo info = loader == null ? null : loader.parseWatchFaceZipInfo();
                if (info == null) {
                    System.out.println("refused: " + words[1]);
                } else {
                    System.out.println("label=" + info.label + " resName=" + info.resName + " preview=" + info.previewPath + " "
                            + (info.preview == null ? "absent" : info.preview.getBitmap().getWidth() + "x" + info.preview.getBitmap().getHeight())
                            + " settings=" + info.settings);
                }
                break;
            case "companion":
                WatchSettings.put(app.getContentResolver(), words[1], words[2]);
                break;
            case "heart":
                heart(words[1], words[2]);
                break;
            case "alarm":
                ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
                alarms.fireAlarm(alarms.peekNextScheduledAlarm());
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Inserts one row through the content resolver, so it reaches the provider set up in run; both
     * values must parse, e.g. heart 1000 72 adds rate 72 at time 1000.
     */
    private void heart(String utcTime, String rate) {
        ContentValues row = new ContentValues();
        row.put("utc_time", Long.parseLong(utcTime));
        row.put("heart_rate", Integer.parseInt(rate));
        app.getContentResolver().insert(Uri.parse("content://com.normezo.watch.health.heartdata"), row);
    }

    /** words[at] is the action, the words after it extras as type:name=value. */
    private static Intent intent(String[] words, int at) {
        // E.g. words [broadcast, ACTION, int:level=5] with at = 1 give action ACTION and int extra
        // level = 5; replaceFirst turns type:name into the type.name form that putExtra reads.
        Intent intent = new Intent(words[at]);
        for (int i = at + 1; i < words.length; i++) putExtra(intent, words[i].replaceFirst(":", "."), null);
        return intent;
    }

    /** name is "type.extra" with the value given, or "type.extra=value". */
    private static void putExtra(Intent intent, String name, String value) {
        // With no separate value, the value is everything after the first '=', so string.url=a=b
        // keeps a=b.
        if (value == null) {
            value = name.substring(name.indexOf('=') + 1);
            name = name.substring(0, name.indexOf('='));
        }
        // The type is the text before the first dot and the name the rest, so names may contain
        // dots: extra.string.a.b=x puts extra a.b.
        String type = name.substring(0, name.indexOf('.'));
        String extra = name.substring(name.indexOf('.') + 1);
        switch (type) {
            case "int": intent.putExtra(extra, Integer.parseInt(value)); break;
            case "long": intent.putExtra(extra, Long.parseLong(value)); break;
            case "float": intent.putExtra(extra, Float.parseFloat(value)); break;
            case "boolean": intent.putExtra(extra, Boolean.parseBoolean(value)); break;
            // Any other type, string included, stores the raw text.
            default: intent.putExtra(extra, value);
        }
    }

    /**
     * Extras as key=value pairs sorted by key and joined by spaces; an empty string when there is
     * no bundle.
     */
    private static String describe(Bundle extras) {
        if (extras == null) return "";
        StringBuilder text = new StringBuilder();
        for (String key : sorted(extras.keySet())) text.append(key).append('=').append(extras.get(key)).append(' ');
        return text.toString().trim();
    }

    private static List<String> sorted(Properties properties) {
        return sorted(properties.stringPropertyNames());
    }

    private static List<String> sorted(java.util.Collection<String> names) {
        // Sorts a copy, so the caller's collection is left as it was.
        List<String> list = new ArrayList<>(names);
        Collections.sort(list);
        return list;
    }
}
