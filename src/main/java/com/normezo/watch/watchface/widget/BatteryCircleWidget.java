/*
 * Draws a battery gauge as a progress bitmap clipped to a pie wedge whose sweep follows the
 * battery fraction, with a level icon chosen by the same fraction drawn on top. Both images are
 * centred on the canvas origin, and getX and getY report that centre point. onDataUpdate turns
 * level and scale into an icon index and a sweep angle and rebuilds the clip path. onDraw only
 * reads those results, so the gauge shows the last update until the next one arrives.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class BatteryCircleWidget extends AbsWatchFaceDataWidget {
    private Paint mGPaint;
    // Empty until a progress bitmap sets it, so an update without one still builds its path.
    private RectF mBound = new RectF();
    private Bitmap mProgress;
    private Bitmap[] mBatterys;
    
    private Path mClipPathBig = new Path();
    
    private int mCenterX, mCenterY;
    private int mWidth, mHeight;
    private float mLeft;
    private float mTop;

    private float mStartDegree;
    private int mMaxProgress;
    private float mMaxDegree;
    
    private int mProgressBattery;
    private float mProgressDegreeBattery;
    
    public BatteryCircleWidget(Resources resources, int x, int y, 
            Bitmap[] mulitprocess, Bitmap progress, float startDegree, float maxDegree) {
        mCenterX = x;
        mCenterY = y;
        mBatterys = mulitprocess;
        mStartDegree = startDegree;
        mMaxDegree = maxDegree;
        if (mBatterys != null && mBatterys.length > 0) {
            // The last valid icon index, so a full battery selects the final icon; with no icons
            // it stays 0.
            mMaxProgress = mBatterys.length - 1;
        }
        mProgress = progress;
        if (mProgress != null) {
            mWidth = mProgress.getWidth();
            mHeight = mProgress.getHeight();
            // Half sizes put the bitmap's centre on the origin; for example, a 200x200 bitmap
            // gives a bound of (-100, -100, 100, 100), which is also the oval the arc follows.
            float w2 = mWidth * 0.5f;
            float h2 = mHeight * 0.5f;
            mLeft = -w2;
            mTop = -h2;
            mBound = new RectF(mLeft, mTop, w2, h2);
        }
        
        mGPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mGPaint.setStyle(Paint.Style.STROKE);
        mGPaint.setStrokeWidth(17);
        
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
    public int getDataType() {
        // Type 10 is the battery feed; onDataUpdate checks the same constant.
        return 10;
    }

    @Override
    public void onDataUpdate(int dataType, Object... values) {
        if (dataType == 10) {
            // Expects two Integer values, level and then scale; any other types fail the cast.
            updateBatteryLevel((Integer) values[0], (Integer) values[1]);
        }    
    }
    
    private void updateBatteryLevel(int level, int scale) {
        if (scale > 0) {
            // Example: level 45, scale 100, 11 icons and maxDegree 300 give percent 0.45, icon
            // index (int)(10 * 0.45) = 4 and a sweep of 135 degrees.
            float percent = level * 1.0f / scale;
            // A reported level above scale is capped here, so the index never passes the last icon
            // and the sweep never passes mMaxDegree.
            percent = Math.min(percent, 1.0f);
            mProgressBattery = (int) (mMaxProgress * percent);
            mProgressDegreeBattery = percent * mMaxDegree;
        } else {
            // A zero or negative scale cannot give a fraction, so the gauge shows empty.
            mProgressBattery = 0;
            mProgressDegreeBattery = 0.0f;
        }
        // rewind drops the previous wedge. The line to (0, 0) joins the arc's end to the centre,
        // and close returns to the arc's start, which forms a pie slice.
        mClipPathBig.rewind();
        mClipPathBig.addArc(mBound, mStartDegree, mProgressDegreeBattery);
        mClipPathBig.lineTo(0, 0);
        mClipPathBig.close();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mProgress != null && !mProgress.isRecycled()) {
            // The save and restore confine the wedge clip to the progress bitmap, so the icon
            // below is drawn unclipped.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipPath(mClipPathBig);
            canvas.drawBitmap(mProgress, mLeft, mTop, mGPaint);
            canvas.restore();    
        }
        
        if (mBatterys != null && mBatterys.length > 0) {
            // Uses the index from the last update, which is 0 before any update.
            Bitmap icon = mBatterys[mProgressBattery];
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, 
                    icon.getWidth() * -0.5f, 
                    icon.getHeight() * -0.5f, mGPaint); 
            }
        }    
    }

}
