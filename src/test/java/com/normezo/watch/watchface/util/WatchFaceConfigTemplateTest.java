/*
 * Loads the built-in template for AnalogWatchFaceThirteen from the app's own resources, with no
 * third argument. It checks the eight background choices, the titles of the background and hand
 * entries, and that the background mask has a foreground drawable.
 */
package com.normezo.watch.watchface.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceConfigTemplateTest {
	@Test
	public void builtInCatalogueFindsThisAppsDrawablesAndTitles() {
		WatchFaceConfigTemplate template = WatchFaceConfigTemplate.loadWatchFaceTemplate(RuntimeEnvironment.getApplication(),
				"com.normezo.watch.watchface.AnalogWatchFaceThirteen", null);
		assertEquals(8, template.getBackgrounds().size());
		assertEquals("Background", template.getBackgrounds().get(0).getTitle());
		assertEquals("Hands", template.getTimeHands().get(0).getTitle());
		assertNotNull(template.getBackgroundMask().getFgDrawable());
	}
}
