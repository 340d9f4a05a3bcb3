/*
 * Plays the watch's side of a test. It registers one SlptClockService instance's binder for the
 * clock bind intent and acts as the system that starts services. run advances the main looper's
 * clock, then creates and starts each service the app asked for in the watchface package. It keeps
 * one controller per class, so later starts reach the same instance. enabled then polls the
 * service's report until the sending threads have finished.
 */
package com.normezo.watch.watchface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.normezo.watch.wearservices.SlptClockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The watch's side in the tests: the SLPT stand-in's binder, and the services the app starts. */
class Watch {
    final Application app = RuntimeEnvironment.getApplication();
    final SlptClockService slpt;
    /**
     * Keyed by class name and reused, so a second start calls onStartCommand on the existing
     * service instead of creating another.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    Watch() {
        Intent intent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
        slpt = Robolectric.buildService(SlptClockService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), slpt.onBind(intent));
        // as on Android, unbinding does not tell the client that the service went away
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Runs the watch's time on by ms and starts what the app asked to start. */
    @SuppressWarnings("unchecked")
    void run(long ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Drains the started-service queue. Services started by startCommand inside this loop join
        // the queue and are picked up in the same pass. Intents with no component, or outside the
        // package, are taken off the queue and dropped.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String name = next.getComponent() == null ? null : next.getComponent().getClassName();
            if (name != null && name.startsWith("com.normezo.watch.watchface")) {
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create());
                }
                // Every start uses start id 1.
                services.get(name).startCommand(0, 1);
            }
        }
        // Runs whatever those starts posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the SLPT stand-in received once it has been enabled n times (waiting for the sending threads). */
    String enabled(int n) throws Exception {
        // Polls up to 250 rounds of 20 ms, about 5 s, until the report holds at least n enableSlpt
        // lines. After that it returns the report as it stands.
        for (int i = 0; i < 250 && slpt.report().split("\nenableSlpt").length <= n; i++) {
            Thread.sleep(20);
        }
        return slpt.report();
    }
}
