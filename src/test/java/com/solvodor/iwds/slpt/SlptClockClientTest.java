/*
 * Exercises SlptClockClient against an in-process SlptClockService reached through its
 * ISlptClockService binder. bound creates a client, binds it under a uuid and idles the main
 * looper so the connection callback runs. The client then uploads its picture data before the view
 * tree, and the service's report and pixels let the test check what arrived. The tests cover a
 * picture split across RLE chunks, a lock held by another uuid, the required call order and the
 * clock-period default.
 */
package com.solvodor.iwds.slpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.normezo.watch.wearservices.SlptClockService;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SlptClockClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SlptClockService slpt;
    private ISlptClockService service;

    @Before
    public void giveSlptService() {
        Intent intent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
        slpt = Robolectric.buildService(SlptClockService.class, intent).create().get();
        // The test keeps this interface so it can call lockService and unlockService as a second
        // client would.
        service = ISlptClockService.Stub.asInterface(slpt.onBind(intent));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), service.asBinder());
    }

    private SlptClockClient bound(String uuid) {
        SlptClockClient client = new SlptClockClient();
        client.bindService(app, uuid, null);
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    private static Bitmap picture(int w, int h, Random random) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each pixel is opaque and takes one of four grey levels, from 0 to 3 × 0x404040.
                // The seeded Random makes the pictures repeat from run to run.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(4) * 0x404040);
            }
        }
        return bitmap;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so decoding these bytes gives back exactly the pixels compared later.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** A picture bigger than one RLE chunk, and the one after it, arrive whole. */
    @Test
    public void pictureSplitAcrossRleChunksArrivesWhole() {
        Random random = new Random(1);
        // At 320 × 320 = 102400 pixels, this picture is the one that must span more than one
        // chunk.
        Bitmap big = picture(320, 320, random);
        Bitmap small = picture(20, 10, random);
        SlptAbsoluteLayout root = new SlptAbsoluteLayout();
        SlptPictureView bigView = new SlptPictureView();
        bigView.setImagePicture(png(big));
        SlptPictureView smallView = new SlptPictureView();
        smallView.setImagePicture(png(small));
        root.add(bigView);
        root.add(smallView);

        assertTrue(bound("test").enableOneClock(new SlptClock(root)));

        String report = slpt.report();
        // Each picture goes out as one writePictureRle call before writeSview, so the pictures are
        // uploaded before the view tree.
        assertTrue(report, report.matches("(?s).*writePictureRle 1 infos \\d+ ints, writePictureRle 1 infos \\d+ ints, writeSview.*"));
        // Pictures are named p0 and p1 in the order their views were added to the root.
        assertArrayEquals(pixels(big), slpt.pixels("test", "p0"));
        assertArrayEquals(pixels(small), slpt.pixels("test", "p1"));
    }

    @Test
    public void lockAndBindRules() throws Exception {
        SlptClockClient client = new SlptClockClient();
        try {
            // A setter called before the service connects throws a RuntimeException, which is
            // caught here.
            client.setClockPeriod(1000);
            fail("a setter before the service connects must end the process");
        } catch (RuntimeException expected) {
        }
        client = bound("mine");
        try {
            // Binding an already bound client throws as well.
            client.bindService(app, "mine", null);
            fail("a second bind must end the process");
        } catch (RuntimeException expected) {
        }

        SlptClock clock = new SlptClock(new SlptAbsoluteLayout());
        // While uuid "other" holds the lock, tryEnableClock returns false and writes nothing. Once
        // the lock is released, the same call succeeds.
        assertTrue(service.lockService("other"));
        assertFalse(client.tryEnableClock(clock));
        assertFalse(slpt.report().contains("writeSview"));
        assertTrue(service.unlockService("other"));
        assertTrue(client.tryEnableClock(clock));
        assertTrue(slpt.report().contains("writeSview"));

        // A period of 0 is sent as 900000 ms, which is 15 minutes.
        client.setClockPeriod(0);
        assertTrue(slpt.report().endsWith("setClockPeriod 900000\n"));

        // After unbinding, the same uuid may bind again. The report shows the old callback
        // unregistered before the new one is registered.
        client.unbindService(app);
        client.bindService(app, "mine", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slpt.report(), slpt.report().contains("unregisterCallback, registerCallback\n"));
    }
}
