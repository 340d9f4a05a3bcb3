/*
 * Sets up a .wfz or saved preferences, binds a face under Robolectric and checks its screen for
 * expected colours, then starts the SLPT clock the face asked for and checks what the bound
 * SlptClockService received. watch() builds that service for each test and points the SLPT intent
 * at it.
 */
package com.normezo.watch.watchface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.wearservices.SlptClockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ExternalWatchFace and AnalogWatchFaceThirteen (its engine on a saved configuration), with their SLPT clocks. */
@RunWith(RobolectricTestRunner.class)
public class ExternalWatchFaceTest {
	/**
	 * Four distinct colours, so shows can find each picture by exact pixel value.
	 */
	private static final int BG = 0xffff0000, GRADUATION = 0xff00ff00, MINUTE = 0xff0000ff, TIME = 0xffff00ff;
	private static final String THIRTEEN = AnalogWatchFaceThirteen.class.getName();
	private final Application app = RuntimeEnvironment.getApplication();
	private final File current = new File("/sdcard/.watchface/current/");
	private SlptClockService slpt;
	/** The colour of today's weekday picture (Sunday first), which the date widget shows. */
	private final int week = Util.decodeImage(app.getResources(), "guard/" + THIRTEEN + "/en/week_"
			+ (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) + ".png").getPixel(0, 0);

	@Before
	public void watch() {
		Intent intent = new Intent("com.normezo.watchface.SlptClockService").setPackage("com.normezo.watch.wearservices");
		slpt = Robolectric.buildService(SlptClockService.class, intent).create().get();
		// Binding this intent now returns slpt's binder, so the clocks the faces start reach this
		// instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.normezo.watch.wearservices", "SlptClockService"), slpt.onBind(intent));
		// mkdirs first, because listFiles returns null for a directory that doesn't exist.
		current.mkdirs();
		clean();
	}

	@After
	public void clean() {
		for (File f : current.listFiles()) {
			f.delete();
		}
	}

	@Test
	public void externalFaceDrawsTheWfz() throws Exception {
		// Hour and minute each as sixteen frames.
		applyWfz(false, 16);
		Bitmap screen = wear(ExternalWatchFace.class).getScreen();
		// week is today's weekday picture colour; DAY_OF_WEEK is 1 for Sunday, so a Monday picks
		// week_1.
		for (int color : new int[] {BG, GRADUATION, TIME, week}) {
			assertTrue(Integer.toHexString(color), shows(screen, color));
		}
		// The minute hand must be topmost at the centre of the 320 × 320 screen.
		assertEquals(MINUTE, screen.getPixel(160, 160));
		// The face must broadcast the status bar position from y="60" in watchface.xml; delta 0
		// asks for exactly 60.
		assertEquals(60f, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.normezo.watch.action.STATUS_BAR_POSITION".equals(i.getAction())).findFirst().get()
				.getFloatExtra("position", 0), 0);
	}

	@Test
	public void externalClockSendsTheWfzLayout() throws Exception {
		// A 12-hour setting makes the layout include the AM and PM backgrounds, ids 14 and 15.
		Settings.System.putString(app.getContentResolver(), "time_12_24", "12");
		applyWfz(false, 16);
		wear(ExternalWatchFace.class);
		String report = clock(ExternalWatchFaceSlpt.class);
		// p0 is the first picture sent, so its first pixel shows the background went first.
		assertEquals(BG, slpt.pixels("ExternalWatchFaceSlpt", "p0")[0]);
		// (?s) lets .* cross lines, so this checks order: picture p1 at 0,0, the time row at the
		// wfz position, the date row, then both pre-drawn hands.
		assertTrue(report, report.matches("(?s).*SlptPictureView start 0,0 pictures p1\n.*"
				+ "SlptLinearLayout start 100,200 rect 120x20 alignX 2\n *SlptHourHView .*SlptHourLView .*SlptPictureView .*"
				+ "SlptMinuteHView .*SlptMinuteLView .* id 14 .* id 15 .*"
				+ "SlptLinearLayout start 100,70 rect 120x84 .*SlptWeekView .*"
				+ "SlptPredrawedHourWithMinuteView .*SlptPredrawedMinuteView .*"));
		assertEquals(report, 2, report.split(": 16 frames").length - 1);
	}

	@Test
	public void wfzHandFromOnePictureOrAllSixteenFrames() throws Exception {
		// Hour as one picture and only fifteen minute frames: the hour becomes an analog view, and
		// no pre-drawn minute view is written.
		applyWfz(true, 15);
		wear(ExternalWatchFace.class);
		String report = clock(ExternalWatchFaceSlpt.class);
		assertTrue(report, report.contains("SlptAnalogHourWithMinuteView start 0,0 rect 320x320"));
		assertFalse(report, report.contains("SlptPredrawedMinuteView"));
	}

	@Test
	public void thirteenDrawsItsSavedConfigurationAndItsClockSendsIt() throws Exception {
		// Saves a background, graduation, hands and a date widget at 100,94, which both the face
		// and its clock must read.
		app.getSharedPreferences(THIRTEEN, Context.MODE_PRIVATE).edit()
				.putString("Background", "@drawable/watchface_bg_analog_thirteen_2")
				.putString("Graduation", "@drawable/watchface_default_thirteen_graduation")
				.putString("TimeHand", "@drawable/watchface_default_thirteen_")
				.putString("DataWidget3", "{\"id\":3,\"dataType\":6,\"model\":0,\"x\":100,\"y\":94}").commit();
		Bitmap screen = wear(AnalogWatchFaceThirteen.class).getScreen();
		for (int color : new int[] {0xff502030, 0xffc0c0c0, 0xff80c0ff, week}) {
			assertTrue(Integer.toHexString(color), shows(screen, color));
		}

		String report = clock(AnalogWatchFaceThirteenSlpt.class);
		assertEquals(0xff502030, slpt.pixels("AnalogWatchFaceThirteenSlpt", "p0")[0]);
		assertTrue(report, report.matches("(?s).*pictures p1\n *SlptLinearLayout start 100,94 rect 120x84 .*SlptWeekView .*"
				+ "SlptPredrawedHourWithMinuteView .*SlptPredrawedMinuteView .*"));
		assertEquals(2, report.split(": 16 frames").length - 1);
	}

	@Test
	public void thirteenClockWithNothingSavedSendsTheDefaultBackgroundAndDate() throws Exception {
		wear(AnalogWatchFaceThirteen.class);
		String report = clock(AnalogWatchFaceThirteenSlpt.class);
		// With nothing saved, the background and the date position differ from the saved ones
		// checked above.
		assertEquals(0xff203050, slpt.pixels("AnalogWatchFaceThirteenSlpt", "p0")[0]);
		assertTrue(report, report.contains("SlptLinearLayout start 110,94 rect 120x84"));
	}

	/** The applied .wfz: background, graduation, digital time, a date widget, hands and the status bar. */
	private void applyWfz(boolean hourInOnePicture, int minuteFrames) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(current, "t.wfz")))) {
			put(zip, "watchface.xml", ("<w><i type=\"background\" config=\"@wfz/bg.png\"/><i type=\"graduation\" config=\"@wfz/g\"/>"
					+ "<i type=\"timedigital\" x=\"100\" y=\"200\" width=\"120\" height=\"20\" font=\"@wfz/f\" color=\"#FF00FF\"/>"
					+ "<i type=\"datawidget\" id=\"3\" x=\"100\" y=\"70\" dataType=\"6\"/><i type=\"timehand\" config=\"@wfz/h\"/>"
					+ "<i type=\"statusbar\" y=\"60\"/></w>").getBytes());
			StringBuilder font = new StringBuilder("<f>");
			// Every font character, digits, colon and A, P, M, points to the same white 1 × 1
			// picture.
			for (char c : "0123456789:APM".toCharArray()) {
				font.append("<i type=\"font\" charset=\"").append(c).append("\" config=\"@wfz/f/c.png\"/>");
			}
			put(zip, "f/font.xml", font.append("</f>").toString().getBytes());
			put(zip, "f/c.png", png(1, 1, 0xffffffff));
			put(zip, "bg.png", png(1, 1, BG));
			put(zip, "8c/bg.png", png(1, 1, BG));
			// A 1 × 2 picture: row 0 is 0 and row 1 is GRADUATION.
			put(zip, "g/graduation.png", png(1, 2, 0, GRADUATION));
			put(zip, "g/8c/graduation.png", png(1, 1, GRADUATION));
			put(zip, "h/hour.png", png(5, 30, 0xffffffff));
			put(zip, "h/minute.png", png(5, 40, MINUTE));
			if (hourInOnePicture) {
				put(zip, "h/8c/hour.png", png(1, 1, 1));
			}
			// Each frame gets its own colour, e.g. hour frame 3 is 0xff000003, so no two frames
			// are equal.
			for (int i = 0; i < 16; i++) {
				if (!hourInOnePicture) {
					put(zip, "h/8c/hour_" + i + ".png.color_map", png(1, 1, 0xff000000 + i));
				}
				if (i < minuteFrames) {
					put(zip, "h/8c/minute_" + i + ".png.color_map", png(1, 1, 0xff000100 + i));
				}
			}
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
	}

	private static byte[] png(int w, int h, int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < w * h; i++) {
			// Spreads the colours evenly in row order, index i * colours / pixels: a 1 × 2 picture
			// with two colours gets colours[0] then colours[1].
			bitmap.setPixel(i % w, i / w, colors[i * colors.length / (w * h)]);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** Binds the face as the watch shows it and lets it draw for 2 s. */
	private CanvasWatchFaceService wear(Class<? extends CanvasWatchFaceService> face) {
		// bind() runs the face as when the watch shows it; idleFor advances the main looper by 2 s
		// of clock time, running what falls due.
		CanvasWatchFaceService service = Robolectric.buildService(face).create().bind().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return service;
	}

	/** Starts the SLPT clock the face asked for; what the SLPT stand-in got once it was enabled. */
	@SuppressWarnings("unchecked")
	private String clock(Class<? extends Service> expected) throws Exception {
		// The face must have started the expected clock service; its intent is reused to start it
		// here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		Robolectric.buildService((Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started)
				.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Polls in real time, up to 250 × 20 ms = 5 s, for enableSlpt; if it never appears, the
		// report is still returned for the caller's assertions.
		for (int i = 0; i < 250 && !slpt.report().contains("enableSlpt"); i++) {
			Thread.sleep(20);
		}
		return slpt.report();
	}

	private static boolean shows(Bitmap screen, int color) {
		// Reads the whole 320 × 320 screen and looks for an exact ARGB match.
		int[] pixels = new int[320 * 320];
		screen.getPixels(pixels, 0, 320, 0, 0, 320, 320);
		for (int pixel : pixels) {
			if (pixel == color) {
				return true;
			}
		}
		return false;
	}
}
