/*
 * Always writes exactly one picture name, from the PNG when one is set or else from the string
 * drawn with the text settings, plus its two centring attributes.
 */
package com.solvodor.iwds.slpt.view.core;

import android.graphics.Typeface;

import com.solvodor.iwds.slpt.SlptClock;

import java.io.IOException;

/** One picture: PNG bytes, or a string drawn with textSize, textColor and typeface. */
public class SlptPictureView extends SlptViewComponent {
	public float textSize = 20;
	public int textColor = 0xffffffff;
	public Typeface typeface;
	public int centerHorizontal;
	public int centerVertical;
	private byte[] image;
	private String string;

	public void setImagePicture(byte[] png) {
		image = png;
		// The two setters clear each other, so whichever was called last decides the picture.
		string = null;
	}

	public void setStringPicture(String string) {
		this.string = string;
		image = null;
	}

	public void setStringPicture(char c) {
		setStringPicture(String.valueOf(c));
	}

	public void setTextAttr(float size, int color, Typeface typeface) {
		textSize = size;
		textColor = color;
		this.typeface = typeface;
	}

	@Override
	protected String[] pictures(SlptClock clock) throws IOException {
		// With neither set, string is null and the name is "", so the view still writes one,
		// empty, name.
		return new String[] {image != null ? clock.addPicture(image)
				: clock.addPicture(string, textSize, textColor, typeface)};
	}

	@Override
	protected Object[] attrs() {
		return new Object[] {"centerHorizontal", centerHorizontal, "centerVertical", centerVertical};
	}
}
