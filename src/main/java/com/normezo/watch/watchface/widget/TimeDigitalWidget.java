/*
 * Draws a digital clock from ImageFont glyphs: hours right-aligned to the left of a centred ':'
 * indicator, minutes left-aligned to its right, and an AM/PM label at its own position. The
 * constructor stores geometry, optionally tints all glyphs, lays out positions in initLayout and
 * pre-formats placeholder text so onDraw works before any data arrives. onDataUpdate reads
 * seconds, minutes, hours and an AM/PM code by position; onDraw uses the seconds to blink the
 * indicator. One Paint serves every piece, so its alignment is reset before each drawText.
 */
package com.normezo.watch.watchface.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;

public class TimeDigitalWidget extends AbsWatchFaceDataWidget {

    private int mModel = 0;
    private int x;
    private int y;
    private int width;
    private int hCenter;
    private int height;
    private int gap;
    private int xHour;
    private int yHour;
    private int xMinutes;
    private int yMinutes;
    private int xSeconds;
    private int ySeconds;
    private int xIndicator;
    private int yIndicator;

    private Paint.Align alignHour;
    private Paint.Align alignMinutes;
    private Paint.Align alignSeconds;
    private Paint.Align alignIndicator;

    private Paint.Align alignAM;

    private int xAm;
    private int yAm;

    private String secondsText;
    private String minutesText;

    private String hoursText;

    private int color = 0;

    private ImageFont mImageFont;
    private Paint mPaint;

    /**
     * Placeholder time shown until the first update.
     */
    private int seconds = 30;
    private int minutes = 9;
    private int hours = 10;
    private int ampm = 0;

    private boolean mEnableIndicator = true;

    private boolean mDrawTimeIndicator = true;
    private boolean mDrawSeconds = false;

    public TimeDigitalWidget(int model, int x, int y, int width, int height, ImageFont imageFont,
            int color, int gap) {
        // The shorter constructor supplies a fixed AM/PM position and forwards every other
        // argument.
        this(model, x, y, width, height, imageFont, color, gap, 0xCB, 1);
    }

    public TimeDigitalWidget(int model, int x, int y, int width, int height, ImageFont imageFont,
            int color, int gap, int am_x, int am_y) {
        mModel = model;

        this.x = x;
        this.y = y;
        this.width = width;
        // Unsigned shift halves the width, e.g. 200 becomes 100, the horizontal centre the layout
        // anchors to.
        this.hCenter = this.width >>> 1;
        this.height = height;
        this.color = color;

        this.gap = gap;

        Log.d("TimeDigitalWidget", "TimeDigitalWidget" + " x = " + x + " y = " + y + " size: "
                + width + " x " + height + " color:" + Integer.toHexString(this.color) + " gap: "
                + this.gap);

        this.mImageFont = imageFont;
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        if (this.color != 0) {
            // SRC_ATOP keeps each glyph's alpha and replaces its colour, so glyphs are recoloured;
            // colour 0 leaves them as drawn.
            mPaint.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.SRC_ATOP));
        }

        // initLayout measures the ':' glyph, so it has to run after mImageFont is assigned.
        this.initLayout();

        xAm = am_x;
        yAm = am_y;
        alignAM = Paint.Align.LEFT;

        if (mDrawSeconds) {
            secondsText = Util.formatTime(seconds);
        }
        minutesText = Util.formatTime(minutes);
        hoursText = Util.formatTime(hours);

    }

    private void initLayout() {
        // Indicator, hours and minutes share y 0, so all three sit on one row in the widget's own
        // coordinates.
        yHour = yIndicator = yMinutes = 0;
        mEnableIndicator = true;

        xIndicator = hCenter;
        alignIndicator = Paint.Align.CENTER;

        // hours and minutes sit on either side of the centered ':' indicator
        int indicator_w = mImageFont.getCharWidth(':') / 2;
        // Example: a ':' 10 px wide gives indicator_w 5; with width 200, hours end at 95 and
        // minutes start at 105.
        xHour = hCenter - indicator_w;
        alignHour = Paint.Align.RIGHT;

        xMinutes = indicator_w + hCenter;
        alignMinutes = Paint.Align.LEFT;

        mDrawSeconds = false;
    }

    @Override
    public int getDataType() {
        return 7;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {

        // The type argument is not consulted; four Integer values are read by position: seconds,
        // minutes, hours, AM/PM code.
        seconds = (Integer) value[0];
        if (mDrawSeconds) {
            secondsText = Util.formatTime(seconds);
        }

        minutes = (Integer) value[1];
        minutesText = Util.formatTime(minutes);

        hours = (Integer) value[2];
        hoursText = Util.formatTime(hours);

        ampm = (Integer) value[3];
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The colon is drawn on even seconds and left out on odd ones, so it blinks as seconds
        // advance.
        if (mEnableIndicator && seconds % 2 == 0) {
            mPaint.setTextAlign(alignIndicator);
            mImageFont.drawText(canvas, ":", xIndicator, yIndicator, mPaint);
        }

        mPaint.setTextAlign(alignHour);
        mImageFont.drawText(canvas, hoursText, xHour, yHour, mPaint);

        mPaint.setTextAlign(alignMinutes);
        mImageFont.drawText(canvas, minutesText, xMinutes, yMinutes, mPaint);

        if (mDrawSeconds) {
            mPaint.setTextAlign(alignSeconds);
            mImageFont.drawText(canvas, secondsText, xSeconds, ySeconds, mPaint);
        }

        mPaint.setTextAlign(alignAM);

        // Code 0 draws "AM", 1 draws "PM", and any other value draws no label.
        switch (ampm) {
        case 0:
            mImageFont.drawText(canvas, "AM", xAm, yAm, mPaint);
            break;
        case 1:
            mImageFont.drawText(canvas, "PM", xAm, yAm, mPaint);
            break;
        default:
            break;
        }

    }

}
