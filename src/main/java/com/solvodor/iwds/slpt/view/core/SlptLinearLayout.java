/*
 * Adds orientation to the layout attributes and passes picture and text settings to the children
 * already added; children added later keep their own settings.
 */
package com.solvodor.iwds.slpt.view.core;

import android.graphics.Typeface;

/**
 * Lays its children in a row, in the order added, with their paddings (orientation 1: in a
 * column); alignX and alignY place the row in the layout's rect.
 */
public class SlptLinearLayout extends SlptLayout {
	public int orientation;

	/** Gives the pictures to the number views among the children; single pictures keep theirs. */
	public void setImagePictureArrayForAll(byte[][] pictures) {
		// Every number view gets the same array, and since images win over strings in SlptNumView,
		// this replaces their string pictures.
		for (SlptViewComponent child : children) {
			if (child instanceof SlptNumView) {
				((SlptNumView) child).setImagePictureArray(pictures);
			}
		}
	}

	public void setStringPictureArrayForAll(String[] strings) {
		for (SlptViewComponent child : children) {
			// Setting strings also clears any images those views had.
			if (child instanceof SlptNumView) {
				((SlptNumView) child).setStringPictureArray(strings);
			}
		}
	}

	public void setTextAttrForAll(float size, int color, Typeface typeface) {
		for (SlptViewComponent child : children) {
			if (child instanceof SlptNumView) {
				((SlptNumView) child).setTextAttr(size, color, typeface);
			} else if (child instanceof SlptPictureView) {
				((SlptPictureView) child).setTextAttr(size, color, typeface);
			}
		}
	}

	@Override
	protected Object[] attrs() {
		// Repeats the background attribute because this override replaces SlptLayout's.
		return new Object[] {"background", background.color, "orientation", orientation};
	}
}
