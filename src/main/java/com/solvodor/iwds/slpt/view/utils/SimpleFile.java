/*
 * Reads an asset or a file path into one array with readAllBytes; try-with-resources closes the
 * stream, and any IOException, a missing file included, returns null, which callers must handle.
 */
package com.solvodor.iwds.slpt.view.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads whole files; a file that can't be read gives null. */
public class SimpleFile {
	public static byte[] readFileFromAssets(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] readFile(String path) {
		try (InputStream in = new FileInputStream(path)) {
			return in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}
}
