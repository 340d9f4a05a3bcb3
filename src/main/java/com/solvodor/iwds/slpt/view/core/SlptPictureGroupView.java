/*
 * Sends each frame PNG through the clock and writes count as an attribute apart from the images,
 * e.g. count 10 with 5 images writes 10 and 5 names.
 */
package com.solvodor.iwds.slpt.view.core;

import com.solvodor.iwds.slpt.SlptClock;

import java.io.IOException;

/** Shows one of count frames according to a level (its class tells which). */
public abstract class SlptPictureGroupView extends SlptViewComponent {
	private final int count;
	/**
	 * Empty by default, so a view with no images writes no picture names.
	 */
	private byte[][] images = new byte[0][];

	public SlptPictureGroupView(int count) {
		this.count = count;
	}

	public void setImagePictureArray(byte[][] pngs) {
		images = pngs;
	}

	@Override
	protected String[] pictures(SlptClock clock) throws IOException {
		String[] names = new String[images.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = clock.addPicture(images[i]);
		}
		return names;
	}

	@Override
	protected Object[] attrs() {
		return new Object[] {"count", count};
	}
}
