/*
 * Logs at error level before throwing, so the message is logged even when the exception is caught;
 * a false condition does nothing.
 */
package com.solvodor.iwds.utils;

import android.util.Log;

public class IwdsAssert {
	/**
	 * Logs the message and throws when the condition holds; uncaught, that ends the process.
	 */
	public static void dieIf(String tag, boolean condition, String message) {
		if (condition) {
			Log.e(tag, message);
			throw new RuntimeException(tag + ": " + message);
		}
	}
}
