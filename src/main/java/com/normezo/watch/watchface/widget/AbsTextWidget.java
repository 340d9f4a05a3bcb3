/*
 * Base for one-line text widgets: a subclass supplies getText, and both the width and the drawing
 * call it, so it must return the same text within one frame. The shared Paint carries the
 * alignment that ImageFont reads to place the text around the widget's origin.
 */
package com.normezo.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A widget that draws one line of text with an image font at its own origin, left aligned unless
 * set otherwise.
 */
public abstract class AbsTextWidget extends AbsWatchFaceDataWidget {

    private final int mX;
    private final int mY;
    private final ImageFont mFont;
    /**
     * Only its text alignment and filter flags matter to ImageFont; subclasses change the
     * alignment through setTextAlign.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public AbsTextWidget(int x, int y, ImageFont font) {
        mX = x;
        mY = y;
        mFont = font;
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    protected abstract String getText();

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    /**
     * The sum of glyph widths in pixels; characters without a glyph count as zero.
     */
    protected int getTextWidth() {
        return mFont.getFontWidth(getText());
    }

    protected void setTextAlign(Paint.Align align) {
        mPaint.setTextAlign(align);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn at 0,0 because the canvas is already at the widget's origin; with RIGHT alignment
        // the text ends there.
        mFont.drawText(canvas, getText(), 0, 0, mPaint);
    }
}
