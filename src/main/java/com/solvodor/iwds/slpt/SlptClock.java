/*
 * Turns a view tree into what the SLPT service draws. As the root writes itself, views call
 * addPicture, which draws text or decodes a PNG, sends the pixels through the client at once, and
 * records the picture's name and source text in a table. Equal pictures are sent once under one
 * name. The sview is then the table's length, the table and the tree.
 */
package com.solvodor.iwds.slpt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.solvodor.iwds.slpt.view.core.SlptLayout;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A low-power clock: a layout that writeToSlptService sends to the watch's SLPT service as
 * pictures (ARGB pixels, each sent once and named p0, p1...) and then as a serialised view tree,
 * the sview: the count of pictures, each picture's name and the text it was drawn from ("" for a
 * PNG), then the root view (SlptViewComponent.writeTo).
 */
public class SlptClock {
	/** Bytes per pixel of the pictures sent: ARGB_8888. */
	public static final int COLOR_LEN = 4;

	private SlptLayout root;
	private SlptClockClient client;
	private final Map<Object, String> names = new HashMap<Object, String>();
	private DataOutputStream table;

	protected SlptClock() {
	}

	public SlptClock(SlptLayout root) {
		this.root = root;
	}

	protected void setRootView(SlptLayout root) {
		this.root = root;
	}

	/** Sends the pictures and the sview; the service must be locked and the client's RLE buffer made. */
	boolean writeToSlptService(SlptClockClient client) {
		this.client = client;
		// Numbering restarts at p0 on every call.
		names.clear();
		ByteArrayOutputStream pictures = new ByteArrayOutputStream();
		ByteArrayOutputStream tree = new ByteArrayOutputStream();
		table = new DataOutputStream(pictures);
		try {
			// Writing the tree first sends every picture and fills the table, and only after that
			// is the picture count known for the header.
			root.writeTo(this, new DataOutputStream(tree));
			ByteArrayOutputStream sview = new ByteArrayOutputStream();
			new DataOutputStream(sview).writeInt(names.size());
			pictures.writeTo(sview);
			tree.writeTo(sview);
			// The tree's picture names refer to pixels already written, so those are flushed
			// before the sview; writeSview is skipped when the flush returns false.
			return client.flushPicture() && client.writeSview(sview.toByteArray());
		} catch (IOException e) {
			return false;
		} finally {
			this.client = null;
		}
	}

	/** Sends a PNG's pixels once; returns its name, "" when there is no picture. */
	public String addPicture(byte[] png) throws IOException {
		if (png == null) {
			return "";
		}
		// ByteBuffer compares content, so two arrays holding the same bytes share one name.
		String name = names.get(ByteBuffer.wrap(png));
		if (name == null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
			name = send(ByteBuffer.wrap(png), bitmap, "");
		}
		return name;
	}

	/** Draws the text with its size, colour and typeface and sends it once; returns its name. */
	public String addPicture(String text, float size, int color, Typeface typeface) throws IOException {
		if (text == null || text.isEmpty()) {
			return "";
		}
		Object key = Arrays.asList(text, size, color, typeface);
		String name = names.get(key);
		if (name == null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(size);
			paint.setColor(color);
			paint.setTypeface(typeface);
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			int width = (int) Math.ceil(paint.measureText(text));
			// Ascent is negative, so e.g. ascent -15 and descent 4 give height 19 with the
			// baseline drawn at y 15.
			int height = metrics.descent - metrics.ascent;
			Bitmap bitmap = null;
			// A zero width or height gives no bitmap, so send returns "" and the text is not
			// cached.
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
			}
			name = send(key, bitmap, text);
		}
		return name;
	}

	private String send(Object key, Bitmap bitmap, String text) throws IOException {
		if (bitmap == null) {
			return "";
		}
		// names grows only here, so the n-th distinct picture sent is named p(n-1), and a repeat
		// gets the cached name back.
		String name = "p" + names.size();
		names.put(key, name);
		table.writeUTF(name);
		table.writeUTF(text);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		client.writePicture(name, w, h, pixels, COLOR_LEN);
		return name;
	}
}
