/*
 * Checks that WatchFaceConfig for "external_watchface" reads the archive in
 * /sdcard/.watchface/current. A value stored through WatchFaceSave for that archive path overrides
 * the config that the item in watchface.xml names. Archives are built with
 * WatchFaceZipLoaderTest.wfz.
 */
package com.normezo.watch.watchface.util;

import static org.junit.Assert.*;

import com.normezo.watch.watchface.loader.WatchFaceZipLoaderTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceConfigTest {
	private final File current = new File("/sdcard/.watchface/current/");

	@After
	public void clean() {
		// File.listFiles returns null when the directory is missing, so this relies on the test
		// having created it with mkdirs.
		for (File f : current.listFiles()) {
			f.delete();
		}
	}

	@Test
	public void savedValueWinsOverTheItems() throws Exception {
		current.mkdirs();
		// The config reads whatever is in the current folder, so leftovers from earlier runs are
		// removed before t.wfz is written.
		clean();
		File wfz = WatchFaceZipLoaderTest.wfz(new File(current, "t.wfz"), "watchface.xml",
				"<w><i type=\"background\" config=\"@wfz/a.png\"/><i type=\"statusbar\" y=\"40\"/></w>",
				"a.png", null, "b/b.png", null);
		// The saved value points at the second picture, b/b.png, instead of the item's a.png.
		WatchFaceSave.getWatchFaceSave(wfz.getPath()).putString("Background", "@wfz/b/b.png");

		WatchFaceConfig config = WatchFaceConfig.getWatchFaceConfig(RuntimeEnvironment.getApplication(), "external_watchface");
		// A width of 3 is the helper's 3x2 PNG, so the drawable was decoded from the archive
		// entry.
		assertEquals(3, config.getBgDrawable().getIntrinsicWidth());
		// The slpt path is built from the saved entry b/b.png, not from a.png.
		assertEquals("b/8c/b.png", config.getBgPathSlpt());
		assertEquals(40, config.getStatusBarPosY());

		// a saved plain colour stays chosen over the item's picture
		WatchFaceSave.getWatchFaceSave(wfz.getPath()).putString("Background", "#FF0000");
		config = WatchFaceConfig.getWatchFaceConfig(RuntimeEnvironment.getApplication(), "external_watchface");
		assertEquals(5, config.getBgType());
		assertNull(config.getBgDrawable());
	}
}
