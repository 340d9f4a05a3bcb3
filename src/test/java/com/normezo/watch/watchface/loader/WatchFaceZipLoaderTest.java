/*
 * Writes small watch-face zip archives into a temporary folder and reads them back through
 * WatchFaceExternalLoader. The static wfz helper builds each archive from alternating entry-name
 * and content arguments, and WatchFaceConfigTest reuses it. parseWatchFace turns watchface.xml
 * into items, and parseWatchFaceZipInfo turns description.xml into the data a picker shows.
 * WfzConstants.isSupportVersion decides which archive versions are accepted.
 */
package com.normezo.watch.watchface.loader;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.normezo.watch.watchface.model.WatchFaceModuleItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceZipLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a zip of name/content pairs; a null content stands for a 3x2 PNG. */
	public static File wfz(File file, String... entries) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// Arguments are read in name/content pairs, so the count must be even; with an odd
			// count, entries[i + 1] runs past the end of the array.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				if (entries[i + 1] == null) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					// The 3 px width is what the tests check later to prove that a picture really
					// came from the archive.
					Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
					zip.write(png.toByteArray());
				} else {
					zip.write(entries[i + 1].getBytes("UTF-8"));
				}
			}
		}
		return file;
	}

	private WatchFaceExternalLoader loader(String name, String... entries) throws Exception {
		// Each loader gets a new file under the given name, and that name becomes resName and the
		// fallback label.
		return WatchFaceExternalLoader.getWatchFaceExternalLoader(wfz(tmp.newFile(name), entries));
	}

	@Test
	public void watchFaceXmlGivesOneItemPerElementInOrder() throws Exception {
		// Element names such as a, b, w and i are not checked: each child of the root becomes one
		// item, in document order.
		List<WatchFaceModuleItem> items = loader("a.wfz", "watchface.xml",
				"<watchface><a type=\"background\" config=\"@wfz/bg.png\"/>"
				+ "<b type=\"datawidget\" id=\"3\" x=\"100\" y=\"94\" dataType=\"6\" configList=\"@wfz/w.xml\"/></watchface>")
				.parseWatchFace().getWatchFaceItemList();
		assertEquals(2, items.size());
		assertEquals("@wfz/bg.png", items.get(0).getConfig());
		WatchFaceModuleItem widget = items.get(1);
		// The item keeps the raw type string, and parseItemType maps "datawidget" to 3.
		assertEquals(3, WfzConstants.parseItemType(widget.getType()));
		assertEquals(3, widget.getId());
		assertEquals(94, widget.getY());
		assertEquals(6, widget.getDataType());
		assertEquals("@wfz/w.xml", widget.getConfiglist());
	}

	@Test
	public void attributeThatDoesNotParseIsSkippedNotTheItem() throws Exception {
		List<WatchFaceModuleItem> items = loader("b.wfz", "watchface.xml",
				"<w><i type=\"datawidget\" x=\"1.5\" y=\"7\"/></w>").parseWatchFace().getWatchFaceItemList();
		assertEquals(1, items.size());
		// x="1.5" fails integer parsing, so x keeps its default of 0 while y and the item itself
		// survive.
		assertEquals(0, items.get(0).getX());
		assertEquals(7, items.get(0).getY());
	}

	@Test
	public void zipInfoForPicker() throws Exception {
		WatchFaceZipInfo info = loader("clock.wfz",
				"description.xml", "<d><title>Night</title><preview>p.png</preview><version>1.2</version><settings>1</settings></d>",
				"p.png", null).parseWatchFaceZipInfo();
		assertEquals("Night", info.label);
		assertEquals(3, info.preview.getBitmap().getWidth());
		assertEquals("1", info.settings);
		assertEquals("clock.wfz", info.resName);
	}

	@Test
	public void zipInfoLabelFallsBackToFileNameAndNewerVersionIsRefused() throws Exception {
		// With no title, the label is the file name without its ".wfz" ending.
		assertEquals("plain", loader("plain.wfz", "description.xml", "<d><version>1.3</version><preview>p</preview></d>")
				.parseWatchFaceZipInfo().label);
		// 1.10 counts as newer than 1.3 because its second part has two digits against one, so the
		// archive is refused with null.
		assertNull(loader("new.wfz", "description.xml", "<d><title>T</title><version>1.10</version></d>")
				.parseWatchFaceZipInfo());
		// An archive whose description has no version is refused as well.
		assertNull(loader("none.wfz", "description.xml", "<d><title>T</title></d>").parseWatchFaceZipInfo());
	}

	@Test
	public void versionComparesPartsByDigitCountThenText() {
		assertTrue(WfzConstants.isSupportVersion("0.9"));
		// "03" outranks "3" by digit count, and "1.3.0" outranks "1.3" through its extra part, so
		// both are refused.
		assertFalse(WfzConstants.isSupportVersion("1.03"));
		assertFalse(WfzConstants.isSupportVersion("1.3.0"));
		assertFalse(WfzConstants.isSupportVersion("2"));
	}
}
