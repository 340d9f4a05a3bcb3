/*
 * Draws an analog face whose background, graduation ring, hands, digital time and data widgets
 * come from a WatchFaceConfig read under configName(). onPrepareResources loads the drawables,
 * bounds them on a 320 by 320 surface and registers the digital time and data widgets with
 * addWidget. onDrawAnalog paints inside a circular clip in a fixed order: background, graduation,
 * registered widgets through the superclass, then the hour, minute and second hands, each rotated
 * about the centre. A piece the config lacks stays null and is skipped.
 */
package com.normezo.watch.watchface;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.normezo.watch.watchface.util.WatchFaceConfig;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.normezo.watch.watchface.widget.AbsWatchFaceDataWidget;
import com.normezo.watch.watchface.widget.ImageFont;
import com.normezo.watch.watchface.widget.TimeDigitalWidget;

import java.util.ArrayList;

public class ExternalWatchFace extends AbstractWatchFace {

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    @Override
    protected Class<? extends AbstractSlptClock> slptClockClass() {
        return ExternalWatchFaceSlpt.class;
    }

    /** The name WatchFaceConfig reads this face's configuration under. */
    protected String configName() {
        // Subclasses can override this to read another configuration; ExternalWatchFaceSlpt does
        // not call it and uses its own literal name.
        return "external_watchface";
    }

    private class Engine extends AnalogEngine {
        private WatchFaceConfig config;
        /**
         * Circular clip built in onPrepareResources and applied at the start of every frame.
         */
        private Path mClip = new Path();
        private Drawable mBgDrawable;
        private Drawable mGraduation;
        /**
         * Each hand is bounded to its intrinsic size centred on (160, 160), so rotating about the
         * face centre turns it around its own middle.
         */
        private Drawable mHour, mMinute, mSeconds;

        @Override
        protected void onDrawAnalog(Canvas canvas, float height, float width, float centerX, float centerY, float secAnle,
                                    float minAngle, float hourAngle) {
            // Clipping first confines every later draw this frame to the circle set up in
            // onPrepareResources.
            canvas.clipPath(mClip);

            if (mBgDrawable != null) {
                mBgDrawable.draw(canvas);
            }

            if (mGraduation != null) {
                mGraduation.draw(canvas);
            }

            //draw widgets
            super.onDrawAnalog(canvas, height, width, centerX, centerY, secAnle, minAngle, hourAngle);

            // Hands are drawn after the widgets so they lie on top. save and restore undo each
            // rotation, so the minute and second hands start from an unrotated canvas.
            if (mHour != null) {
                canvas.save();
                // Canvas.rotate takes degrees and turns about the passed centre point.
                canvas.rotate(hourAngle, centerX, centerY);
                mHour.draw(canvas);
                canvas.restore();
            }

            if (mMinute != null) {
                canvas.save();
                canvas.rotate(minAngle, centerX, centerY);
                mMinute.draw(canvas);
                canvas.restore();
            }

            if (mSeconds != null) {
                canvas.save();
                canvas.rotate(secAnle, centerX, centerY);
                mSeconds.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        protected void onPrepareResources(Resources res) {
            // A circle of radius 160 centred at (160, 160) touches all four edges of the 320 by
            // 320 area used for every bound below.
            mClip.addCircle(160, 160, 160, Path.Direction.CCW);

            config = WatchFaceConfig.getWatchFaceConfig(getApplicationContext(), configName());
            if (config != null) {
                float statusBarPosY = config.getStatusBarPosY();
                // Integer.MIN_VALUE marks an unset status bar position
                if (statusBarPosY > Integer.MIN_VALUE) {
                    // The configured position is divided by screen density, with 1.5 used when
                    // density reads as zero; for example a stored 30 becomes 20 at density 1.5.
                    float density = res.getDisplayMetrics().density;
                    if (density == 0.0f) {
                        density = 1.5f;
                    }
                    statusBarPosY = (statusBarPosY / density);
                    notifyStatusBarPosition(statusBarPosY);
                }
            }

            // load background image
            if (config != null) {
                int bgType = config.getBgType();
                // Only background types 1, 4 and 6 yield a drawable here; any other type leaves
                // mBgDrawable null and no background is drawn.
                switch (bgType) {
                    case 1:
                    case 4:
                    case 6:
                        mBgDrawable = config.getBgDrawable();
                        break;
                }
            }
            if (mBgDrawable != null) {
                mBgDrawable.setBounds(0, 0, 320, 320);
            }

            // load graduation image
            if (config != null) {
                // The graduation drawable is taken whatever its type, unlike the background.
                mGraduation = config.getGraduation();
            }
            if (mGraduation != null) {
                mGraduation.setBounds(0, 0, 320, 320);
            }

            // load time hand image
            if (config != null) {
                WatchFaceConfig.TimeHand handInfo = config.getTimeHand();
                if (handInfo != null) {
                    mHour = handInfo.getHour();
                    mMinute = handInfo.getMinute();
                    mSeconds = handInfo.getSeconds();
                }
            }
            if (mHour != null) {
                // Centring example: a hand 20 wide and 300 tall gets left 150 and top 10, so its
                // bounds run from (150, 10) to (170, 310). Integer division means an odd width of
                // 21 gives left 150 and right 171.
                int left = 160 - mHour.getIntrinsicWidth() / 2;
                int top = 160 - mHour.getIntrinsicHeight() / 2;
                mHour.setBounds(left, top, left + mHour.getIntrinsicWidth(), top
                        + mHour.getIntrinsicHeight());
            }
            if (mMinute != null) {
                int left = 160 - mMinute.getIntrinsicWidth()
                        / 2;
                int top = 160 - mMinute.getIntrinsicHeight()
                        / 2;
                mMinute.setBounds(left, top, left + mMinute.getIntrinsicWidth(), top
                        + mMinute.getIntrinsicHeight());
            }
            if (mSeconds != null) {
                int left = 160
                        - mSeconds.getIntrinsicWidth() / 2;
                int top = 160
                        - mSeconds.getIntrinsicHeight() / 2;
                mSeconds.setBounds(left, top, left + mSeconds.getIntrinsicWidth(), top
                        + mSeconds.getIntrinsicHeight());
            }

            // load time digital
            if (config != null) {
                WatchFaceConfig.TimeDigital digital = config.getTimeDigital();
                if (digital != null) {
                    Log.d("ExternalWatchFace", digital.toString());
                    ImageFont font = null;
                    // The digital time widget is added only when the config carries image font
                    // info; without it nothing is added.
                    WatchFaceConfig.ImageFontInfo fontInfo = digital.getImageFontInfo();
                    if (fontInfo != null) {
                        font = fontInfo.parseImageFont();
                        TimeDigitalWidget widget = new TimeDigitalWidget(
                                digital.getModel(), digital.getX(), digital.getY(),
                                digital.getWidth(), digital.getHeight(), font,
                                digital.getColor(), digital.getGap());
                        addWidget(widget);
                    }
                }
            }

            // load data widget
            if (config != null) {
                // Each data widget config becomes a widget through getDataWidget. A null result is
                // skipped, so one unusable entry does not stop the rest.
                ArrayList<WatchFaceConfigTemplate.DataWidgetConfig> dwcs = config.getDataWidgets();
                for (int i = 0; i < dwcs.size(); i++) {
                    AbsWatchFaceDataWidget widget = getDataWidget(res, dwcs.get(i));
                    if (widget != null) {
                        addWidget(widget);
                    }
                }
            }
        }
    }
}
