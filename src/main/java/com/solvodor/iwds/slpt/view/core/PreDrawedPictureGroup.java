/*
 * Holds a hand's frame PNGs, read from assets or passed in, and a name derived from their content,
 * which SlptPredrawedView writes in place of pictures.
 */
package com.solvodor.iwds.slpt.view.core;

import android.content.Context;

import com.solvodor.iwds.slpt.view.utils.SimpleFile;

import java.util.Arrays;

/**
 * The frames of a hand drawn beforehand at each of its positions (16), sent to the service once
 * under name, frame by frame (PreDrawedPictureInfo), for SlptPredrawed* views to pick from.
 */
public class PreDrawedPictureGroup {
	public final String name;
	public final byte[][] frames;

	public PreDrawedPictureGroup(Context context, String[] assetPaths) {
		this(read(context, assetPaths));
	}

	public PreDrawedPictureGroup(byte[][] frames) {
		this.frames = frames;
		// deepHashCode covers every byte, so equal frames give equal names; a frame that failed to
		// read is null and hashes as 0.
		name = "predrawed_" + Integer.toHexString(Arrays.deepHashCode(frames));
	}

	private static byte[][] read(Context context, String[] assetPaths) {
		byte[][] frames = new byte[assetPaths.length][];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = SimpleFile.readFileFromAssets(context, assetPaths[i]);
		}
		return frames;
	}
}
