/*
 * Loads the font digits and the seven weekday pictures once, in the constructor. onDataUpdate
 * turns each date update into cached fields: the text, the weekday and, for style 3, the holiday
 * glyphs. onDraw lays out only those cached fields inside the 120 px box, so nothing is decoded
 * while drawing.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.normezo.watch.watchface.util.CalendarUtil;
import com.normezo.watch.watchface.util.Util;

import java.util.ArrayList;

/**
 * The date in digits of an image font, centred in a 120 px wide box, the full-power twin of
 * SlptDateWidget. Styles: 0 month-day and weekday, 1 month-day, 2 weekday, 3 holiday or lunar
 * text, 4 year.month.day. The weekday pictures come from weekResId, a string array of seven
 * asset paths with Sunday first, or from the default date assets when it is -1.
 */
public class DigitDateWidget extends AbsWatchFaceDataWidget {

    private static final int WIDTH = 120;
    private static final int WEEK_GAP = 8;
    /**
     * Asset folder of the default digits, the minus sign and the weekday pictures for every style
     * except 1.
     */
    private static final String GUARD = "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/";

    private final Resources mResources;
    private final int mX;
    private final int mY;
    private final int mStyle;
    private final ImageFont mFont;
    private final Bitmap[] mWeeks = new Bitmap[7];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * -1 matches no real day, so the first style-3 update always loads the holiday glyphs; mWeek
     * starts at 7, which picks weekday index 6 until data comes.
     */
    private int mDay = -1;
    private int mWeek = 7;
    private String mText = "";
    private ArrayList<Bitmap> mHoliday = new ArrayList<>();

    public DigitDateWidget(Resources resources, int x, int y, int style) {
        this(resources, x, y, style, -1, null);
    }

    public DigitDateWidget(Resources resources, int x, int y, int style, int weekResId, ImageFont font) {
        mResources = resources;
        mX = x;
        mY = y;
        mStyle = style;
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (font == null) {
            // The same digits and weekday pictures as SlptDefaultWidget's date tables.
            String digits = style == 1 ? "datawidget/font/02/default_%d.png" : GUARD + "android/date_%d.png";
            font = new ImageFont("default");
            for (int i = 0; i < 10; i++) {
                // Character.forDigit(i, 10) maps 0 to 9 onto '0' to '9', the characters that the
                // month and day text contains.
                font.addChar(Character.forDigit(i, 10), Util.decodeImage(resources, String.format(digits, i)));
            }
            font.addChar('-', Util.decodeImage(resources,
                    style == 1 ? "datawidget/font/02/minus.png" : GUARD + "android/minus.png"));
        }
        mFont = font;
        String[] weeks = new String[7];
        String weekPath = style == 1 ? "datawidget/date_2/" : GUARD;
        for (int i = 0; i < 7; i++) {
            // The English subfolder is used when Util.needEnAssets says so; this applies only to
            // the default paths.
            weeks[i] = weekPath + (Util.needEnAssets() ? "en/" : "") + "week_" + i + ".png";
        }
        if (weekResId != -1) {
            // The resource array replaces the default paths entirely and needs at least seven
            // entries for the loop below.
            weeks = resources.getStringArray(weekResId);
        }
        for (int i = 0; i < 7; i++) {
            mWeeks[i] = Util.decodeImage(resources, weeks[i]);
        }
    }

    @Override
    public int getDataType() {
        return 6;
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        // Needs year, month, day and weekday as Integers, in that order; updates of other types or
        // with fewer values are ignored.
        if (type != 6 || value == null || value.length < 4) {
            return;
        }
        int year = (Integer) value[0];
        int month = (Integer) value[1];
        int day = (Integer) value[2];
        mWeek = (Integer) value[3];
        if (mStyle == 4) {
            mText = year + "." + Util.formatTime(month) + "." + Util.formatTime(day);
        } else {
            // Built for styles 0 to 3 alike; style 2 never draws it, and style 3 draws the holiday
            // glyphs instead.
            mText = Util.formatTime(month) + "-" + Util.formatTime(day);
        }
        // The glyphs are looked up only when the day changes, so repeated updates on one day reuse
        // the list.
        if (mStyle == 3 && day != mDay) {
            // One glyph a character of the holiday text, as SlptDateWidget draws it.
            mHoliday.clear();
            for (Object name : Util.chinaToUnicode(new CalendarUtil(mResources).getHolidayString())) {
                Bitmap glyph = Util.decodeImage(mResources, "datawidget/font/lunar/" + name + ".png");
                // Characters with no picture in the lunar font are left out, so the text shrinks
                // and stays centred.
                if (glyph != null) {
                    mHoliday.add(glyph);
                }
            }
        }
        mDay = day;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mStyle == 3) {
            int width = 0;
            for (Bitmap glyph : mHoliday) {
                width += glyph.getWidth();
            }
            // Example: two 30 px glyphs give a width of 60, so they start at (120 - 60) / 2 = 30.
            int left = (WIDTH - width) / 2;
            for (Bitmap glyph : mHoliday) {
                canvas.drawBitmap(glyph, left, 0, mPaint);
                left += glyph.getWidth();
            }
            return;
        }
        String text = mStyle == 2 ? "" : mText;
        // Example: a weekday value of 1 picks index (1 + 6) % 7 = 0, the first picture of the
        // array.
        Bitmap week = mStyle == 0 || mStyle == 2 ? mWeeks[(mWeek + 6) % 7] : null;
        int textWidth = mFont.getFontWidth(text);
        int width = textWidth;
        if (week != null) {
            // The 8 px gap appears only next to text; style 2 has empty text, so the weekday alone
            // is centred.
            width += week.getWidth() + (textWidth > 0 ? WEEK_GAP : 0);
        }
        int left = (WIDTH - width) / 2;
        mFont.drawText(canvas, text, left, 0, mPaint);
        if (week != null) {
            // Example: text 50 px and weekday 40 px give a width of 98 and a left of 11, so the
            // weekday goes at 11 + 98 - 40 = 69.
            canvas.drawBitmap(week, left + width - week.getWidth(), 0, mPaint);
        }
    }
}
