/*
 * Holds a face picker's data for one .wfz package as public fields with no logic of their own.
 */
package com.normezo.watch.watchface.loader;

import android.graphics.drawable.BitmapDrawable;

/**
 * What a face picker shows for one package: filled by parseWatchFaceZipInfo.
 */
public class WatchFaceZipInfo {
	/** The description title, or the file name without ".wfz". */
	public String label;
	/** The preview entry named by the description, kept even when the entry is absent. */
	public String previewPath;
	/** Null when the preview entry is absent. */
	public BitmapDrawable preview;
	/** The package's file name, e.g. "clock.wfz". */
	public String resName;
	public String settings;
}
