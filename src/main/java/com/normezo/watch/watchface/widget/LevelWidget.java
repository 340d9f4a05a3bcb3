/*
 * Shows one of a series of full-canvas bitmaps, chosen by a fractional level. onDataUpdate turns a
 * Float into an index into mLevels and onDraw draws that frame at the origin; getX and getY are
 * fixed at 0.
 */
package com.normezo.watch.watchface.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LevelWidget extends AbsWatchFaceDataWidget {

    private Bitmap mLevels[];
    private Paint mGPaint;
    private int mProgressLevel;
    private int mMaxProgress;

    public LevelWidget(Bitmap[] levels) {
        this.mLevels = levels;
        if (this.mLevels != null && this.mLevels.length > 0) {
            // Highest usable index; it stays 0 when the array is null or empty, so every level
            // then maps to index 0.
            this.mMaxProgress = this.mLevels.length - 1;
        }
        mGPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mGPaint.setStyle(Paint.Style.STROKE);
        mGPaint.setStrokeWidth(17);
    }

    private void updateBatteryLevel(float progress) {
        // Truncating scale: with 11 frames mMaxProgress is 10, so 0.55 gives (int) 5.5 = 5. Values
        // above 1 clamp to the last frame, and zero or negative values select the first.
        mProgressLevel = progress > 0 ? (int) (mMaxProgress * (Math.min(progress, 1f))) : 0;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        return 0;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        updateBatteryLevel((Float) value[0]);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no frames there is nothing to draw; recycled bitmaps are skipped because drawing
        // them throws.
        if (mLevels != null && mLevels.length > 0) {
            Bitmap level = mLevels[mProgressLevel];
            if (level != null && !level.isRecycled()) {
                canvas.drawBitmap(level, 0, 0, mGPaint);
            }
        }
    }

}
