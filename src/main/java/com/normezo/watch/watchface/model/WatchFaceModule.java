/*
 * Keeps the parsed items in the order they are added. The getter returns the live list itself, so
 * changes made to it change the module.
 */
package com.normezo.watch.watchface.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one watch face XML file (watchface.xml, a config list or a font.xml), in document
 * order.
 */
public class WatchFaceModule {
	private List<WatchFaceModuleItem> mItemList = new ArrayList<WatchFaceModuleItem>();

	public void addWatchFaceItem(WatchFaceModuleItem item) {
		mItemList.add(item);
	}

	public List<WatchFaceModuleItem> getWatchFaceItemList() {
		return mItemList;
	}
}
