/*
 * Locates watch-face archives and opens them as loaders, and declares the entry-reading, parsing
 * and closing operations each loader supplies. A file from findWatchFaceFile can be passed to
 * getWatchFaceExternalLoader, and the loader it returns keeps the archive open until close is
 * called.
 */
package com.normezo.watch.watchface.loader;

import com.normezo.watch.watchface.model.WatchFaceModule;
import com.normezo.watch.watchface.model.WatchFaceModuleItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class WatchFaceExternalLoader {

	/**
	 * A null stream counts as success; false means only that close threw.
	 */
	public static final boolean closeInputStream(InputStream is) {
		boolean result = true;
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * When both directories hold the name, the sdcard copy wins over the system one; a name
	 * without the .wfz suffix returns null at once.
	 */
	public static final File findWatchFaceFile(String resName) {
		File file;
		if (resName != null && resName.endsWith(".wfz")) {
			file = new File("/sdcard/WatchFace/" + resName);
			if (file.isFile()) {
				return file;
			}
			file = new File("/system/watch_face/" + resName);
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Returns null for a non-.wfz name or an archive that cannot be opened; a null file throws.
	 */
	public static WatchFaceExternalLoader getWatchFaceExternalLoader(File file) {
		WatchFaceExternalLoader externalLoader = null;
		if (file.isFile() && file.getName().endsWith(".wfz")) {
			try {
				externalLoader = new WatchFaceZipLoader(file);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return externalLoader;
	}

	public static WatchFaceExternalLoader getWatchFaceExternalLoader(String filePath) {
		if (filePath != null && filePath.length() > 0) {
			File file = new File(filePath);
			return getWatchFaceExternalLoader(file);
		}
		return null;
	}

	public abstract void close();

	public abstract boolean exists(String file);

	public abstract WatchFaceModule parseWatchFace();

	public abstract List<WatchFaceModuleItem> parseWatchFaceConfigList(String configFileName);

	public abstract WatchFaceZipInfo parseWatchFaceZipInfo();

	public abstract byte[] readFile(String targetFile);

	public abstract InputStream readFileInputStream(String targetFile);
}
