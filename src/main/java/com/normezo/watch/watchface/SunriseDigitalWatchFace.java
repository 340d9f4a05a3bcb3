/*
 * Runs the animated sunrise watch face while the screen is active and names
 * SunriseDigitalSlptClock as its low-power layout. The Engine loads bitmaps and paints once, then
 * drives three ValueAnimators: a one-second intro that raises the sun and fades the light overlay
 * in, then a looping sun arc and a cloud drift that a Handler steps every 333 ms by setting play
 * times from the wall clock. The listeners write shared position and alpha fields that
 * onDrawDigital reads when it layers the bitmaps inside a circular clip and draws time and date
 * text. Visibility changes restart the intro or cancel everything and reset the scene.
 */
package com.normezo.watch.watchface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.normezo.watch.watchface.util.TypefaceManager;
import com.normezo.watch.watchface.util.Util;
import com.marekzima.DigitalRoyal.R;

public class SunriseDigitalWatchFace extends AbstractWatchFace {

    @Override
    public Engine onCreateEngine() {
        // Reports 172 as the status bar position before handing back a new Engine.
        notifyStatusBarPosition(172.0f);
        return new Engine();
    }

    @Override
    protected Class<? extends AbstractSlptClock> slptClockClass() {
        return SunriseDigitalSlptClock.class;
    }

    /**
     * All animator fields are created in onPrepareResources, so the visibility and drawing methods
     * rely on that having run first.
     */
    private class Engine extends DigitalEngine {


        private TextPaint mTimePaint;
        private TextPaint mDatePaint;
        private TextPaint mWeekPaint;
        private Path mClipPath;

        /**
         * Alpha of the light overlay, 0 to 255; kept so setLight can skip repaints of the paint
         * when the value is unchanged.
         */
        private int mLight = 0;

        private Bitmap mBgBmp;
        private Bitmap mFgBmp;
        private Paint mBmpPaint;
        private Bitmap mLightBmp;
        private Paint mLightPaint;
        private Bitmap mSunBmp;
        private Bitmap mCloud0Bmp;
        private Bitmap mCloud1Bmp;
        private float mPosXSun;
        private float mPosYSun;
        private float mPosXCloud0;
        private float mPosXCloud1;

        private final LinearInterpolator LINEAR = new LinearInterpolator();

        private ValueAnimator mAnimSun;
        private ValueAnimator mAnimCloud;

        private ValueAnimator mInitAnim;

        /**
         * Wall-clock anchors: each animator's play time is the current time minus its start time,
         * so the scene's position follows real elapsed time rather than counted frames.
         */
        private long mCurrentAnimTime;
        private long mSunStartTime;
        private long mCloudStartTime;

        private Handler mAnimHandler = new Handler();
        private boolean isSlowAnimStart = false;

        /**
         * One tick of the slow animation: seeks both animators to the elapsed time and, while
         * running, reposts itself every 333 ms, roughly three frames a second instead of a
         * continuous animation.
         */
        private Runnable mSlowAnimRunnable = new Runnable() {
            @Override
            public void run() {
                mCurrentAnimTime = System.currentTimeMillis();
                // If the wall clock has gone back past the cloud anchor, both anchors are reset to
                // now so elapsed time never turns negative.
                if (mCurrentAnimTime<mCloudStartTime){
                    mSunStartTime = mCurrentAnimTime;
                    mCloudStartTime = mCurrentAnimTime;
                }

                // The modulo wraps each loop: 125000 ms after the sun anchor seeks to 5000 ms of
                // its 120000 ms cycle; clouds wrap every 60000 ms.
                mAnimSun.setCurrentPlayTime((mCurrentAnimTime - mSunStartTime) % 120000);
                mAnimCloud.setCurrentPlayTime((mCurrentAnimTime - mCloudStartTime) % 60000);

                // The flag is checked after the seek, so cancelSlowAnim clearing it also stops a
                // tick that is already running from reposting.
                if (isSlowAnimStart) mAnimHandler.postDelayed(this, 333);
            }
        };

        /**
         * Runs the first tick at once, so positions update immediately rather than after 333 ms.
         */
        private void startSlowAnim() {
            isSlowAnimStart = true;
            mSlowAnimRunnable.run();
        }

        /**
         * Removing pending callbacks alone would leave the scene mid-cycle; the seeks to 0 below
         * also fire the update listeners, putting the clouds back at 320 and 140, the sun at its
         * start angle and the light to 0.
         */
        private void cancelSlowAnim() {
            isSlowAnimStart = false;
            mAnimHandler.removeCallbacks(mSlowAnimRunnable);

            mAnimSun.setCurrentPlayTime(0);
            mAnimCloud.setCurrentPlayTime(0);
        }

        // Position of the sun bitmap on its arc for the given angle
        private float getSunX(float angle){
            // Bitmap corner moves on a circle of radius 76.35 centred at (27.8, 202); y subtracts
            // the sine because screen y grows downward. At the start angle 2.5307274 this gives
            // about (-34.7, 158.2).
            return (float) Math.cos(angle) * 76.35f + 27.8f;
        }
        private float getSunY(float angle){
            return 202.0f - (float) Math.sin(angle) * 76.35f;
        }

        /**
         * Only touches the paint when the alpha changes, so repeated 255 values during the middle
         * of the sun cycle cost nothing.
         */
        private void setLight(int light){
            if (mLight != light){
                mLight = light;
                mLightPaint.setAlpha(mLight);
            }
        }

        @Override
        protected void onPrepareResources(Resources r) {
            mTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTimePaint.setColor(Color.WHITE);
            mTimePaint.setTypeface(TypefaceManager.get().createFromAsset("typeface/AvenirLTStd-Medium.otf"));
            mTimePaint.setTextSize(r.getDimension(R.dimen.digital_sunrise_time));
            // Text shadow: blur 2, offset 3 px down, dark translucent colour; the week paint uses
            // the same shadow.
            mTimePaint.setShadowLayer(2.0f, 0, 3, 0x38000000);

            mDatePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mDatePaint.setColor(Color.WHITE);
            mDatePaint.setFakeBoldText(true);
            mDatePaint.setTypeface(TypefaceManager.get().createFromAsset("typeface/Century-Gothic.ttf"));
            mDatePaint.setTextSize(r.getDimension(R.dimen.digital_sunrise_date));

            mWeekPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mWeekPaint.setTypeface(Typeface.SANS_SERIF);
            mWeekPaint.setColor(Color.WHITE);
            mWeekPaint.setTextSize(r.getDimension(R.dimen.digital_sunrise_week));
            mWeekPaint.setShadowLayer(2.0f, 0, 3, 0x38000000);

            mClipPath = new Path();
            // Circle of radius 160 centred at (160, 160), used in onDrawDigital to clip everything
            // to a 320 px round face.
            mClipPath.addCircle(160,160,160, Path.Direction.CCW);

            mBmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

            Resources resources = getResources();
            mBgBmp = BitmapFactory.decodeResource(resources, R.drawable.digital_sunrise_bg);
            mFgBmp = BitmapFactory.decodeResource(resources, R.drawable.digital_sunrise_fg);
            mLightBmp = BitmapFactory.decodeResource(resources, R.drawable.digital_sunrise_light);
            mSunBmp = BitmapFactory.decodeResource(resources, R.drawable.digital_sunrise_sun);
            mCloud0Bmp = BitmapFactory.decodeResource(resources, R.drawable.digital_sunrise_cloud0);
            mCloud1Bmp = BitmapFactory.decodeResource(resources, R.drawable.digital_sunrise_cloud1);

            mPosXCloud0 = 320;
            mPosXCloud1 = 140;

            // Initial sun position at the start angle, matching what onVisibilityChanged resets
            // to.
            mPosXSun = getSunX(2.5307274f);
            mPosYSun = getSunY(2.5307274f);

            mLightPaint.setAlpha(mLight);

            mAnimSun = ValueAnimator.ofFloat(0, 1);
            mAnimSun.setDuration(120000);
            mAnimSun.setInterpolator(LINEAR);
            mAnimSun.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final float value = (float) valueAnimator.getAnimatedValue();
                    // Angle sweeps linearly from 2.5307274 at value 0 to about 1.1344640 at value
                    // 1, moving the sun right and up along the arc.
                    final float angle = -1.3962634f*value+2.5307274f;

                    mPosXSun = getSunX(angle);
                    mPosYSun = getSunY(angle);

                    // Light fades in over the first eighth of the cycle and out over the last:
                    // value 0.0625 gives 127, 0.9375 gives 127, anything between 0.125 and 0.875
                    // gives 255.
                    if (value < 0.125f) setLight((int) (value * 255 / 0.125f));
                    else if (value > 0.875f) setLight((int) ((1 - value) * 255 / 0.125f));
                    else setLight(255);
                }
            });

            mAnimCloud = ValueAnimator.ofFloat(0, 1);
            mAnimCloud.setDuration(60000);
            mAnimCloud.setInterpolator(LINEAR);
            mAnimCloud.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final float value = (float) valueAnimator.getAnimatedValue();

                    // Over one 60000 ms cycle cloud0 moves left from 320 to -78 and cloud1 right
                    // from 140 to 320, then both jump back when the play time wraps.
                    mPosXCloud0 = 320 - value * 398;
                    mPosXCloud1 = 140 + value * 180;

                    invalidate();
                }
            });

            // Intro: waits 500 ms, then over 1000 ms raises the sun along part of the arc and
            // fades the light from 0 to 255.
            mInitAnim = ValueAnimator.ofFloat(0, 1);
            mInitAnim.setDuration(1000);
            mInitAnim.setStartDelay(500);
            mInitAnim.setInterpolator(new LinearInterpolator());
            mInitAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    final float value = (float) valueAnimator.getAnimatedValue();
                    // At value 1 the angle is about 1.8182841, the same angle the sun animator
                    // reaches at play time 61230 (61230 / 120000 = 0.51025, times 1.3962634 is
                    // about 0.7124434), so the handoff has no jump.
                    final float angle = -0.71244335f*value+2.5307274f;

                    mPosXSun = getSunX(angle);
                    mPosYSun = getSunY(angle);
                    // Ends at 255, matching the full light the sun animator gives in its middle
                    // range, so the overlay doesn't flicker at handoff.
                    setLight((int) (value*255));
                    invalidate();
                }
            });

            mInitAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mCurrentAnimTime = System.currentTimeMillis();

                    // Backdating the sun anchor by 61230 ms makes the slow loop continue from the
                    // intro's final angle; the cloud anchor is now, so clouds start at their
                    // initial positions.
                    mSunStartTime = mCurrentAnimTime - 61230;
                    mCloudStartTime = mCurrentAnimTime;

                    // Seeks the sun before the first tick so the position is set even before
                    // startSlowAnim runs.
                    mAnimSun.setCurrentPlayTime(61230);
                    startSlowAnim();
                }
            });
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Each time the face becomes visible the scene is reset and the intro replays; the
            // slow loop begins only from the intro's end listener.
            if (visible) {
                mPosXCloud0 = 320;
                mPosXCloud1 = 140;

                mPosXSun = getSunX(2.5307274f);
                mPosYSun = getSunY(2.5307274f);

                mLightPaint.setAlpha(0);
                mInitAnim.start();
            } else {
                // The intro is cancelled before cancelSlowAnim so its end listener can't start the
                // slow loop; the field resets below then repeat the hidden-state scene.
                if (mInitAnim.isStarted()) mInitAnim.cancel();
                cancelSlowAnim();
                mPosXCloud0 = 320;
                mPosXCloud1 = 140;

                mPosXSun = getSunX(2.5307274f);
                mPosYSun = getSunY(2.5307274f);

                mLightPaint.setAlpha(0);
            }
        }

        @Override
        protected void onDrawDigital(Canvas canvas,
                                     float mPointX, float mPointY, float mRadius,
                                     float mBatteryFactor, int second, int minute, int hour,
                                     int year, int month, int day, int week, int retry) {
            // The save is paired with the restore at the end, which drops the circular clip after
            // all drawing.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipPath(mClipPath, Region.Op.INTERSECT);

            // Draw order sets the layering: background, sun and clouds, then the foreground over
            // them, and the light overlay last with its animated alpha.
            canvas.drawBitmap(mBgBmp, 0, 0, mBmpPaint);
            canvas.drawBitmap(mSunBmp, mPosXSun, mPosYSun, mBmpPaint);
            canvas.drawBitmap(mCloud0Bmp, mPosXCloud0, 0, mBmpPaint);
            canvas.drawBitmap(mCloud1Bmp, mPosXCloud1, 0, mBmpPaint);
            canvas.drawBitmap(mFgBmp, 0, 0, mBmpPaint);
            canvas.drawBitmap(mLightBmp, 0, 0, mLightPaint);

            // Hour text is right-aligned ending at x 138 and minutes left-aligned from x 166,
            // leaving the gap where the colon is centred at 153.
            mTimePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(Util.formatTime(hour), 138, 97, mTimePaint);
            mTimePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(Util.formatTime(minute), 166, 97, mTimePaint);
            // The colon is drawn only when mDrawTimeIndicator is false.
            if (!mDrawTimeIndicator) {
                mTimePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(":", 153, 89, mTimePaint);
            }

            // week is used as 1-based, so week 1 reads index 0 of the weekday array; month and day
            // are printed unpadded, e.g. 2024-3-5.
            canvas.drawText(year + "-" + month + "-" + day + " " + getApplicationContext().getResources().getStringArray(R.array.weekday_names)[week-1], 83, 133, mWeekPaint);
            canvas.restore();
        }

    }
}
