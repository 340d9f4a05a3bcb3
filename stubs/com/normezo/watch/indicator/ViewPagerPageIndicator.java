package com.normezo.watch.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the watch's page indicator library: one dot per page of a ViewPager, the current
 * page's dot lit. It leaves the pager's page-change listener to its owner and redraws whenever
 * the pager scrolls or is laid out.
 */
public class ViewPagerPageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private boolean mShown;

    public ViewPagerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                invalidate();
            }
        });
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                invalidate();
            }
        });
        invalidate();
    }

    public void showIndicator(boolean show) {
        mShown = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShown || mViewPager == null || mViewPager.getAdapter() == null) return;
        int count = mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f, gap = radius * 3;
        float x = (getWidth() - (count - 1) * gap) / 2, y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mViewPager.getCurrentItem() ? 0xffffffff : 0xff606060);
            canvas.drawCircle(x + i * gap, y, radius, mPaint);
        }
    }
}
