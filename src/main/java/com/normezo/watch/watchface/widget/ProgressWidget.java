/*
 * Reveals a bitmap as a pie-shaped sector whose sweep follows a progress fraction. onDataUpdate
 * turns a Float into a sweep angle and rebuilds a wedge clip path on the bitmap's bounding oval.
 * onDraw then draws the bitmap centred on the canvas origin, clipped to that wedge, so the origin
 * is the wedge's apex.
 */
package com.normezo.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class ProgressWidget extends AbsWatchFaceDataWidget {

    private float mStartDegree;
    private float mProgressDegreeToday;
    private float mMaxDegree;
    private float mStepDegree;

    private float mLeft;
    private float mTop;
    private RectF mBound;
    private int mCenterX;
    private int mCenterY;
    private int mWidth;
    private int mHeight;

    private Path mClipPathBig = new Path();

    private Paint mGPaint;

    private int mStep = 0;

    private Bitmap mProgress;

    public ProgressWidget(Bitmap progress, float startDegree, float endDegree, int step) {
        this.mStartDegree = startDegree;
        // endDegree is used as the sweep of a full arc, not as an absolute end angle: addArc
        // receives it as a sweep length.
        this.mMaxDegree = endDegree;
        if (step > 0) {
            mStep = step;
            // Size of one discrete step, e.g. 360 over 12 steps gives 30 degrees.
            mStepDegree = mMaxDegree / step;
        }

        mProgress = progress;
        if (mProgress != null) {
            mWidth = mProgress.getWidth();
            mHeight = mProgress.getHeight();

            // Negative half sizes centre the bitmap on (0, 0); mBound spans (-w/2, -h/2) to (w/2,
            // h/2).
            mLeft = -mWidth * 0.5f;
            mTop = -mHeight * 0.5f;

            mBound = new RectF(mLeft, mTop, -mLeft, -mTop);
        }

        mGPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mGPaint.setStyle(Paint.Style.STROKE);
        mGPaint.setStrokeWidth(17);
    }

    private void updateSportTodayDistance(float progress) {
        if (progress > 0) {
            // With steps the sweep snaps down to whole steps: 12 steps over 360 turn 0.49 into
            // (int) 5.88 = 5 steps, 150 degrees. Without steps it is continuous, and progress
            // above 1 is capped at the full sweep.
            progress = mStep > 0 ? (int) (mStep * Math.min(progress, 1f)) * mStepDegree
                    : Math.min(progress, 1f) * mMaxDegree;
            mProgressDegreeToday = progress;
        } else {
            mProgressDegreeToday = 0;
        }

        // rewind empties the path while keeping its storage; arc plus a line back to the centre
        // plus close forms the wedge. Canvas angles run clockwise from 3 o'clock.
        mClipPathBig.rewind();
        mClipPathBig.addArc(mBound, mStartDegree, mProgressDegreeToday);
        mClipPathBig.lineTo(0, 0);
        mClipPathBig.close();
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public int getX() {
        return mCenterX;
    }

    @Override
    public int getY() {
        return mCenterY;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        updateSportTodayDistance((Float) value[0]);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mProgress != null && !mProgress.isRecycled()) {
            // The clip is saved and restored so it does not restrict drawing done later on the
            // same canvas.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipPath(mClipPathBig);
            canvas.drawBitmap(mProgress, mLeft, mTop, mGPaint);
            canvas.restore();
        }
    }

}
