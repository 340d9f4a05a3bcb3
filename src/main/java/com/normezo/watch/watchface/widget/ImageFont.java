/*
 * Maps characters to bitmaps in a SparseArray keyed by the char value. getFontWidth adds up glyph
 * widths. drawText first moves the start point left according to the paint's alignment, then draws
 * each glyph and moves on by its width. destroy recycles the bitmaps and empties the map, after
 * which every width is 0.
 */
package com.normezo.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

/**
 * A font of one bitmap per character. Text is drawn glyph by glyph from left to right, each glyph
 * with its top at y; the paint's text alignment tells whether x is the left edge, the middle or
 * the right edge of the text. Characters without a glyph are skipped.
 */
public class ImageFont {

    private final String mName;
    private final SparseArray<Bitmap> mGlyphs = new SparseArray<>();

    public ImageFont(String name) {
        mName = name;
    }

    public void addChar(char c, Bitmap glyph) {
        // A null bitmap, such as a failed decode, is not stored, so that character is skipped and
        // counts 0 in widths.
        if (glyph != null) {
            mGlyphs.put(c, glyph);
        }
    }

    public int size() {
        return mGlyphs.size();
    }

    public int getCharWidth(char c) {
        Bitmap glyph = mGlyphs.get(c);
        return glyph == null ? 0 : glyph.getWidth();
    }

    public int getCharHeight(char c) {
        Bitmap glyph = mGlyphs.get(c);
        return glyph == null ? 0 : glyph.getHeight();
    }

    public int getFontWidth(String text) {
        int width = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                width += getCharWidth(text.charAt(i));
            }
        }
        return width;
    }

    public void drawText(Canvas canvas, String text, int x, int y, Paint paint) {
        if (text == null) {
            return;
        }
        float left = x;
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            // CENTER example: text 50 px wide at x = 100 starts at 75.
            left -= getFontWidth(text) / 2f;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            left -= getFontWidth(text);
        }
        for (int i = 0; i < text.length(); i++) {
            Bitmap glyph = mGlyphs.get(text.charAt(i));
            // Recycled glyphs are neither drawn nor advanced past, so the text after them closes
            // up.
            if (glyph != null && !glyph.isRecycled()) {
                canvas.drawBitmap(glyph, left, y, paint);
                left += glyph.getWidth();
            }
        }
    }

    /**
     * Recycles the glyphs; the font is empty afterwards.
     */
    public void destroy() {
        for (int i = 0; i < mGlyphs.size(); i++) {
            mGlyphs.valueAt(i).recycle();
        }
        // Cleared after recycling, so no lookup can return a recycled bitmap.
        mGlyphs.clear();
    }
}
