/*
 * Base of every view: holds the placement fields all kinds share and writes them in a fixed order,
 * then asks the subclass for picture names, attributes and children. Subclasses change the output
 * only by overriding pictures, attrs and children.
 */
package com.solvodor.iwds.slpt.view.core;

import com.solvodor.iwds.slpt.SlptClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * A view of a low-power clock. The watch's SLPT service draws it from its serialised form (see
 * writeTo) and the pictures that SlptClock sends before it.
 */
public abstract class SlptViewComponent {
	public static class Padding {
		public int left;
		public int top;
		public int right;
		public int bottom;
	}

	public static class Rect {
		public int width;
		public int height;
	}

	public Padding padding = new Padding();
	public Rect rect = new Rect();
	public int x;
	public int y;
	/** 2 centres, in the view's rect (alignX/Y) or in its parent (alignParentX/Y). */
	public int alignX;
	public int alignY;
	public int alignParentX;
	public int alignParentY;
	public int descWidth;
	public int descHeight;
	/** Role of the view for the service: 17 low-battery picture, 20 and 11 the distance dots. */
	public int id;
	public boolean show = true;

	public void setStart(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setRect(int width, int height) {
		rect.width = width;
		rect.height = height;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding.left = left;
		padding.top = top;
		padding.right = right;
		padding.bottom = bottom;
	}

	/** The names of this view's pictures, sent through clock; "" where there is none. */
	protected String[] pictures(SlptClock clock) throws IOException {
		return new String[0];
	}

	/** Attributes of this kind of view: name, value, name, value... */
	protected Object[] attrs() {
		return new Object[0];
	}

	protected List<SlptViewComponent> children() {
		return Collections.emptyList();
	}

	/**
	 * Writes the view: its kind (class name), id, show, x, y, width, height, padding (left, top,
	 * right, bottom), alignX, alignY, alignParentX, alignParentY, descWidth, descHeight, then the
	 * names of its pictures, its attributes (name and int) and its children, each list after its
	 * count.
	 */
	public void writeTo(SlptClock clock, DataOutputStream out) throws IOException {
		// The simple class name is the kind the service reads, so renaming a view class changes
		// what is sent.
		out.writeUTF(getClass().getSimpleName());
		// The sixteen ints go out in this order with no tags, so adding or moving one shifts every
		// later field.
		int[] fields = {id, show ? 1 : 0, x, y, rect.width, rect.height, padding.left, padding.top,
				padding.right, padding.bottom, alignX, alignY, alignParentX, alignParentY, descWidth, descHeight};
		for (int field : fields) {
			out.writeInt(field);
		}
		// Resolving pictures sends them through the clock before the children are visited, so a
		// parent's pictures are numbered before its children's.
		String[] pictures = pictures(clock);
		out.writeInt(pictures.length);
		for (String picture : pictures) {
			out.writeUTF(picture);
		}
		Object[] attrs = attrs();
		// attrs must alternate String and Integer; e.g. {"count", 10} writes a count of 1, then
		// "count" and 10.
		out.writeInt(attrs.length / 2);
		for (int i = 0; i < attrs.length; i += 2) {
			out.writeUTF((String) attrs[i]);
			out.writeInt((Integer) attrs[i + 1]);
		}
		List<SlptViewComponent> children = children();
		out.writeInt(children.size());
		// Recursion gives depth-first order, and the nesting can be read back because each view
		// writes its child count first.
		for (SlptViewComponent child : children) {
			child.writeTo(clock, out);
		}
	}
}
