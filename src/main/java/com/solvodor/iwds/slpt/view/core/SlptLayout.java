/*
 * Keeps its children in a list whose order writeTo follows, and writes the background colour as an
 * attribute.
 */
package com.solvodor.iwds.slpt.view.core;

import java.util.ArrayList;
import java.util.List;

/** A view holding others, drawn in the order added (the first one is at the back). */
public abstract class SlptLayout extends SlptViewComponent {
	public static class Background {
		public int color;
	}

	public Background background = new Background();
	/**
	 * children() returns this list itself, so add calls made later still change what is written.
	 */
	protected final List<SlptViewComponent> children = new ArrayList<SlptViewComponent>();

	public void add(SlptViewComponent child) {
		children.add(child);
	}

	@Override
	protected Object[] attrs() {
		return new Object[] {"background", background.color};
	}

	@Override
	protected List<SlptViewComponent> children() {
		return children;
	}
}
