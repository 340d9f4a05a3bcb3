/*
 * Checks widget rules with the app's resources. Text widgets show "--" for missing data, ImageFont
 * lays out text from per-character bitmaps, and the battery widget falls back to its level icons.
 * glyph makes solid 5 px-high bitmaps, so a pixel's colour shows which glyph covers it.
 */
package com.normezo.watch.watchface.widget;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void missingDataShowsDashes() {
        ImageFont font = new ImageFont("test");
        HeartRateTextWidget heartRate = new HeartRateTextWidget(res, 0, 0, font);
        // The first argument is the data type each widget takes. The value 0, null or -1 is what
        // these widgets treat as missing.
        heartRate.onDataUpdate(5, 0);
        TodayFloorTextWidget floors = new TodayFloorTextWidget(res, 0, 0, font);
        floors.onDataUpdate(12, 0);
        FatBurnTextWidget calories = new FatBurnTextWidget(res, 0, 0, font);
        calories.onDataUpdate(4, (Object) null);
        WeatherDateWidget weather = new WeatherDateWidget(res, 0, 0, 0, font);
        weather.onDataUpdate(8, null, null, -1);
        assertEquals("--", heartRate.getText());
        assertEquals("--", floors.getText());
        assertEquals("--", calories.getText());
        assertEquals("--", weather.getText());
    }

    @Test
    public void imageFontPlacesTextByTheAlignmentAndSkipsMissingGlyphs() {
        ImageFont font = new ImageFont("test");
        font.addChar('a', glyph(10, Color.RED));
        font.addChar('b', glyph(20, Color.GREEN));
        // 'c' mapped to null and '?' never added both measure 0, so "abc?" is 10 + 20 = 30 px
        // wide.
        font.addChar('c', null);
        assertEquals(30, font.getFontWidth("abc?"));
        // Null text measures 0 rather than throwing.
        assertEquals(0, font.getFontWidth(null));
        Paint paint = new Paint();
        // x 50 is the left edge, the middle or the right edge of the 30 px wide text
        for (Object[] align : new Object[][] {{Paint.Align.LEFT, 50}, {Paint.Align.CENTER, 35}, {Paint.Align.RIGHT, 20}}) {
            Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
            paint.setTextAlign((Paint.Align) align[0]);
            // The '?' leaves no gap: the green 'b' starts right where the 10 px red 'a' ends.
            font.drawText(new Canvas(bitmap), "a?b", 50, 2, paint);
            int left = (Integer) align[1];
            assertEquals(0, bitmap.getPixel(left - 1, 4));
            assertEquals(Color.RED, bitmap.getPixel(left, 4));
            assertEquals(Color.GREEN, bitmap.getPixel(left + 10, 4));
            assertEquals(Color.GREEN, bitmap.getPixel(left + 29, 4));
            assertEquals(0, bitmap.getPixel(left + 30, 4));
            // Row 1 stays empty while row 4 is coloured, so the y of 2 is the top of the glyphs,
            // not a baseline.
            assertEquals(0, bitmap.getPixel(left, 1));
        }
    }

    @Test
    public void batteryWidgetWithoutAProgressPictureShowsTheLevelsIcon() {
        // There are two level icons and no progress picture. Level 100 of 100 selects the last,
        // green icon.
        BatteryCircleWidget battery = new BatteryCircleWidget(res, 0, 0, new Bitmap[] {glyph(2, Color.RED), glyph(2, Color.GREEN)}, null, 0, 360);
        battery.onDataUpdate(10, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translate moves the widget's origin to pixel 2,2 of the 4x4 bitmap, and that pixel
        // is the one checked.
        canvas.translate(2, 2);
        battery.onDraw(canvas);
        assertEquals(Color.GREEN, bitmap.getPixel(2, 2));
    }

    private static Bitmap glyph(int width, int color) {
        Bitmap glyph = Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888);
        glyph.eraseColor(color);
        return glyph;
    }
}
