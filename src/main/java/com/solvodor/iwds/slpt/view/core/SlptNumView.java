/*
 * Turns a value's pictures into names at write time: images are used when set, otherwise the
 * strings are drawn as text with the view's text settings.
 */
package com.solvodor.iwds.slpt.view.core;

import android.graphics.Typeface;

import com.solvodor.iwds.slpt.SlptClock;

import java.io.IOException;

/**
 * A number the service keeps up to date (its class tells which): one picture per value, from
 * PNGs or from strings drawn as text, "0" to "9" when none are given. Weekdays: 7, Sunday first.
 */
public abstract class SlptNumView extends SlptViewComponent {
	public float textSize = 20;
	public int textColor = 0xffffffff;
	public Typeface typeface;
	private byte[][] images;
	/**
	 * With these defaults, picture i shows digit i.
	 */
	private String[] strings = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

	public void setImagePictureArray(byte[][] pngs) {
		images = pngs;
	}

	public void setStringPictureArray(String[] strings) {
		this.strings = strings;
		// Clearing images lets the strings take effect; setImagePictureArray leaves strings alone
		// because images take precedence anyway.
		images = null;
	}

	public void setTextAttr(float size, int color, Typeface typeface) {
		textSize = size;
		textColor = color;
		this.typeface = typeface;
	}

	@Override
	protected String[] pictures(SlptClock clock) throws IOException {
		String[] names = new String[images != null ? images.length : strings.length];
		for (int i = 0; i < names.length; i++) {
			// A null entry gives "".
			names[i] = images != null ? clock.addPicture(images[i])
					: clock.addPicture(strings[i], textSize, textColor, typeface);
		}
		return names;
	}
}
