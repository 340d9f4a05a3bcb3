/*
 * Holds archive-format constants: a version ceiling for accepted description files, and a lookup
 * from item type names to numeric codes.
 */
package com.normezo.watch.watchface.loader;

import java.util.HashMap;

public final class WfzConstants {
	private static final HashMap<String, Integer> sItemTypeMap = new HashMap<>(5);
	static {
		sItemTypeMap.put("background", 0);
		sItemTypeMap.put("graduation", 1);
		sItemTypeMap.put("timehand", 2);
		sItemTypeMap.put("datawidget", 3);
		sItemTypeMap.put("timedigital", 4);
		sItemTypeMap.put("statusbar", 5);
	}

	/**
	 * Parts are compared first by length, then by string order, so numeric parts without leading
	 * zeros sort as numbers: "1.10" against "1.3" gives a length difference of 1, so 1.10 counts
	 * as newer. When all shared parts are equal the part count decides, so "1.3.0" is newer than
	 * "1.3".
	 */
	private static int compareVersion(String version1, String version2) throws Exception {
		if (version1 == null || version2 == null) {
			throw new Exception("compareVersion error:illegal params.");
		}
		String[] versionArr1 = version1.split("\\.");
		String[] versionArr2 = version2.split("\\.");
		int index = 0;
		int minLen = Math.min(versionArr1.length, versionArr2.length);

		int diff = 0;
		while (index < minLen
				&& (diff = versionArr1[index].length() - versionArr2[index].length()) == 0
				&& (diff = versionArr1[index].compareTo(versionArr2[index])) == 0) {
			index++;
		}
		diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
		return diff;
	}

	/**
	 * Accepts versions up to and including 1.3; a null version throws inside compareVersion and is
	 * rejected.
	 */
	public static boolean isSupportVersion(String versionName) {
		try {
			if (compareVersion(versionName, "1.3") <= 0) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns -1 for unknown or null type names.
	 */
	public static final int parseItemType(String type) {
		Integer index = sItemTypeMap.get(type);
		if (index != null) {
			return index;
		}
		return -1;
	}
}
