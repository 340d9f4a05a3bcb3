/*
 * Keeps a face's saved choices as strings. getWatchFaceSave builds an instance whose constructor
 * loads the ".save" file into one Properties map. contains and getString read only that in-memory
 * map. putString changes it and then rewrites the whole file, so the map and the file match after
 * every successful write.
 */
package com.normezo.watch.watchface.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The chosen values of one ".wfz" face ("Background", "Graduation", "TimeHand", "TimeDigital",
 * "DataWidget<id>"), kept in a properties file at the given path plus ".save". That name does not
 * end in ".wfz", so the scan of the current folder never takes it for a package. Each instance
 * reads the file when it is made.
 */
public class WatchFaceSave {
	private static final String TAG = "WatchFaceSave";

	private final File mFile;
	/**
	 * Holds every key of the face together: each read comes from it, and each putString writes all
	 * of it out, not just the changed key.
	 */
	private final Properties mValues = new Properties();

	private WatchFaceSave(File file) {
		mFile = file;
		// A missing file leaves the store empty; a failing read is only logged, and the object is
		// still made and usable.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				mValues.load(in);
			} catch (IOException e) {
				Log.d(TAG, "Can not read " + file + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Never null: a face with nothing saved gets an empty store.
	 */
	public static WatchFaceSave getWatchFaceSave(String wfzPath) {
		return new WatchFaceSave(new File(wfzPath + ".save"));
	}

	public boolean contains(String key) {
		return mValues.containsKey(key);
	}

	public String getString(String key, String defValue) {
		return mValues.getProperty(key, defValue);
	}

	/**
	 * Writes the whole store back at once; returns false if the file cannot be written.
	 */
	public boolean putString(String key, String value) {
		// The value is set in memory before the write, so getString on this instance returns it
		// even when putString then returns false.
		mValues.setProperty(key, value);
		// The result of mkdirs is not checked; a folder that cannot be made shows up as the
		// IOException from opening the stream below.
		mFile.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(mFile)) {
			mValues.store(out, null);
			return true;
		} catch (IOException e) {
			Log.d(TAG, "Can not write " + mFile + ": " + e.getMessage());
			return false;
		}
	}
}
