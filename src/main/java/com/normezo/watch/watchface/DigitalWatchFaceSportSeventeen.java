/*
 * Draws an interactive round watch face: it clips the canvas to a circle, paints a background
 * drawable, and then draws the data widgets registered during resource preparation.
 * onPrepareResources builds two bitmap fonts from asset images. The larger font holds digits,
 * colon, A and P for the time, and the smaller font serves the date, sport, weather and battery
 * widgets. onDrawAnalog relies on the clip path and background that onPrepareResources sets up.
 * slptClockClass points to DigitalWatchFaceSportSeventeenSlpt, whose layout places several of the
 * same readings at matching positions.
 */
package com.normezo.watch.watchface;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.watchface.widget.BatteryRemindDateWidget;
import com.normezo.watch.watchface.widget.DigitDateWidget;
import com.normezo.watch.watchface.widget.FatBurnTextWidget;
import com.normezo.watch.watchface.widget.HeartRateTextWidget;
import com.normezo.watch.watchface.widget.ImageFont;
import com.normezo.watch.watchface.widget.TimeDigitalWidget;
import com.normezo.watch.watchface.widget.TodayDistanceDateWidget;
import com.normezo.watch.watchface.widget.TodayFloorTextWidget;
import com.normezo.watch.watchface.widget.TotalDistanceTextWidget;
import com.normezo.watch.watchface.widget.WalkDateWidget;
import com.normezo.watch.watchface.widget.WeatherDateWidget;
import com.marekzima.DigitalRoyal.R;

public class DigitalWatchFaceSportSeventeen extends AbstractWatchFace{

    @Override
    public Engine onCreateEngine() {
        notifyStatusBarPosition(23.6f);
        return new Engine();
    }

    @Override
    protected Class<? extends AbstractSlptClock> slptClockClass() {
        return DigitalWatchFaceSportSeventeenSlpt.class;
    }
    /**
     * Holds the background and the clip path, which are set up once in onPrepareResources and
     * reused on every draw.
     */
    private class Engine extends AnalogEngine{
        private Drawable mBgDrawable;
        private Path mClip = new Path();

        @Override
        protected void onDrawAnalog(Canvas canvas,float centerX, float centerY, float width, float height, float offsetStart, float offsetEnd, float timePoint) {
            // Clipping comes first so that the background and all widgets stay inside the round
            // dial. Only the canvas argument is used; the centre, size, offset and time arguments
            // are ignored here.
            canvas.clipPath(mClip);

            // The background is skipped while it is still unset, which is the case before
            // onPrepareResources has run.
            if (mBgDrawable != null) {
                mBgDrawable.draw(canvas);
            }

            // Widgets are drawn after the background so that they appear on top of it.
            onDrawWidgets(canvas);
        }


        @Override
        protected void onPrepareResources(Resources resources) {
            // A circle centred at (160,160) with radius 160 exactly fills the 320x320 bounds given
            // to the background below.
            mClip.addCircle(160, 160, 160, Path.Direction.CCW);
            mBgDrawable = resources.getDrawable(2130837737, null);
            // A Drawable's bounds start empty, so without this call the background would draw
            // nothing.
            mBgDrawable.setBounds(0, 0, 320, 320);

            // Each digit is keyed by Character.forDigit(i, 10); for example, i = 7 gives the key
            // '7' and the file datawidget/font/17/7.png.
            ImageFont timeFont = new ImageFont("17");
            for (int i = 0; i < 10; ++i) {
                String name = String.format("datawidget/font/17/%d.png", i);
                Bitmap d = Util.decodeImage(resources, name);
                timeFont.addChar(Character.forDigit(i, 10), d);
            }

            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17/colon.png");
                timeFont.addChar(':', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17/A.png");
                timeFont.addChar('A', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17/P.png");
                timeFont.addChar('P', d);
            }

            // The position 37,117 matches the start of the time row in the companion layout.
            TimeDigitalWidget time = new TimeDigitalWidget(0, 37, 117, 246, 90, timeFont, 0, 0, 246, 2);
            addWidget(time);

            // This font is shared by every widget added below. Besides digits, it holds glyphs for
            // '/', '-', '.', '%', space, ℃ and ℉, so dates, signed or decimal values, percentages
            // and temperatures can all be drawn with it.
            ImageFont font1 = new ImageFont("17_1");
            for (int i = 0; i < 10; ++i) {
                String name = String.format("datawidget/font/17_1/%d.png", i);
                Bitmap d = Util.decodeImage(resources, name);
                font1.addChar(Character.forDigit(i, 10), d);
            }

            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/separator.png");
                font1.addChar('/', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/minus.png");
                font1.addChar('-', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/point.png");
                font1.addChar('.', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/percent.png");
                font1.addChar('%', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/space.png");
                font1.addChar(' ', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/celsius.png");
                font1.addChar('℃', d);
            }
            {
                Bitmap d = Util.decodeImage(resources, "datawidget/font/17_1/fahrenheit.png");
                font1.addChar('℉', d);
            }
            
            // The two date widgets share font1 but differ in position and in their third and
            // fourth arguments: this one is given the week picture array, and the one below gets
            // -1 in that slot.
            DigitDateWidget date2 = new DigitDateWidget(resources, 100, 99, 2, R.array.sport_seventeen_week_pictures, font1);
            addWidget(date2);
            
            DigitDateWidget date = new DigitDateWidget(resources, 100, 60, 4, -1, font1);
            addWidget(date);
            
            TodayDistanceDateWidget todaySteo = new TodayDistanceDateWidget(getResources(), 15, 69, 17, font1);
            addWidget(todaySteo);
            
            WalkDateWidget walkStep = new WalkDateWidget(getResources(), 204, 69, 17, font1);
            addWidget(walkStep);

            FatBurnTextWidget fatburn = new FatBurnTextWidget(getResources(), 64, 210, font1);
            addWidget(fatburn);
            
            TodayFloorTextWidget todaycal = new TodayFloorTextWidget(getResources(), 256, 210, font1);
            addWidget(todaycal);
            
            TotalDistanceTextWidget totalDistence = new TotalDistanceTextWidget(getResources(), 128, 268, font1);
            addWidget(totalDistence);
            
            HeartRateTextWidget heartRate = new HeartRateTextWidget(getResources(), 177, 268, font1);
            addWidget(heartRate);
            
            
            
            // An anonymous subclass forces isAlwaysShowUnit to true. The progress background is
            // then removed, and the padding to the drawable is set to 1.
            WeatherDateWidget weatherWidget = new WeatherDateWidget(getResources(), 118, 188, 0 , font1) {
                @Override
                protected boolean isAlwaysShowUnit() {
                    return true;
                }
            };
            weatherWidget.setProgressBackground(null);
            weatherWidget.setPaddingToDrawable(1);
            addWidget(weatherWidget);

            
            
            // This subclass turns off progress support and supplies its own level pictures
            // instead.
            BatteryRemindDateWidget powerRemind = new BatteryRemindDateWidget(getResources(), 99, 9, 1, font1) {
                @Override
                protected boolean isSupportProgress() {
                    return false;
                }

                @Override
                protected Drawable[] loadLevelDrawables(int max) {
                    // The array always has 11 entries, loaded from battery/0.png to
                    // battery/10.png, no matter what max is passed. These are the same files that
                    // the companion layout loads into batteryMem.
                    Drawable[] drawables = new Drawable[11];
                    for (int i = 0; i < drawables.length; i++) {
                        drawables[i] = Util.decodeBitmapDrawableFromAssets(
                                resources, String.format("guard/xinjiyuan/battery/%d.png", i));
                    }
                    return drawables;
                }
            };
            powerRemind.setProgressBackground(null);
            addWidget(powerRemind);

        }
    }
}
