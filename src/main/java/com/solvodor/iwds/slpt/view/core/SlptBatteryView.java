/*
 * Only passes count on; the parent writes it as the count attribute.
 */
package com.solvodor.iwds.slpt.view.core;

/** The battery level as frame k of count. */
public class SlptBatteryView extends SlptPictureGroupView {
	public SlptBatteryView(int count) {
		super(count);
	}
}
