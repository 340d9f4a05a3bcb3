/*
 * Draws a day-of-month string with an ImageFont and a weekday bitmap from an array, each at
 * positions set separately by setDatePosition and setWeekPosition. For type 6, onDataUpdate stores
 * month, day and week from value[1] to value[3] and formats only the day into the date text.
 * onDraw draws that text and WEEKS[week - 1]. onDestroy destroys the font and recycles every
 * weekday bitmap, after which onDraw's null checks make it draw nothing.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.normezo.watch.watchface.util.Util;

public class TextDateWidget extends AbsWatchFaceDataWidget {

    private int x;
    private int y;
    private int mWidth;
    private int mHeight;

    /**
     * Placeholder values shown until the first update arrives.
     */
    private int month = 12;
    private int day = 12;
    private int week = 7;

    private String date = "12.12";

    private Paint mBitmapPaint;

    private ImageFont mFonts;

    private Bitmap WEEKS[];

    /**
     * Both positions stay 0 until their setters are called and are passed straight to the draw
     * calls.
     */
    private int dateX;
    private int dateY;

    private int weekX;
    private int weekY;

    public TextDateWidget(Resources resources, int x, int y, int width, int height,
            ImageFont font, Bitmap[] WEEKS) {
        this.x = x;
        this.y = y;
        this.mWidth = width;
        this.mHeight = height;

        this.mFonts = font;
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        this.WEEKS = WEEKS;
    }

    public void setDatePosition(int x, int y) {
        dateX = x;
        dateY = y;
    }

    public void setWeekPosition(int x, int y) {
        weekX = x;
        weekY = y;
    }

    @Override
    public int getDataType() {
        return 6;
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
        // At least four values are required; value[0] is not read.
        if (type == 6 && value != null && value.length >= 4) {
            month = (Integer) value[1];
            day = (Integer) value[2];
            week = (Integer) value[3];

            // The date text holds only the formatted day, replacing the "12.12" placeholder; month
            // is stored but not drawn.
            date = Util.formatTime(day);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mFonts != null) {
            mFonts.drawText(canvas, date, dateX, dateY, mBitmapPaint);
        }

        // week is 1-based: week 1 draws WEEKS[0], so week 7 needs seven entries, and a shorter
        // array skips the weekday.
        if (WEEKS != null && WEEKS.length > week - 1) {
            Bitmap week_bitmap = WEEKS[week - 1];
            if (week_bitmap != null && !week_bitmap.isRecycled()) {
                canvas.drawBitmap(week_bitmap, weekX, weekY, mBitmapPaint);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Font and weekday bitmaps are released here and the fields set to null, so the widget
        // cannot draw them afterwards.
        mFonts.destroy();
        mFonts = null;

        for (int i = 0; i < WEEKS.length; i++) {
            Bitmap bitmap = WEEKS[i];
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        WEEKS = null;
    }
}
