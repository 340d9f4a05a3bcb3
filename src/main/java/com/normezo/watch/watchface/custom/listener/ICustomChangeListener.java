/*
 * Callbacks a customisation page raises as its option pager moves, so the host screen can follow
 * the scroll, the selection and the preview.
 */
package com.normezo.watch.watchface.custom.listener;

import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.custom.ui.ScrollDirection;

/**
 * What a customisation page tells the screen while the user scrolls through its options. The
 * onPage* calls follow ViewPager.OnPageChangeListener, with the options in place of pages.
 */
public interface ICustomChangeListener {
    /** The preview to show; realIndex is the pager position of the page that reports it. */
    void onBackgroundChanged(Drawable drawable, boolean isFromScroll, int realIndex);

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * Tells which way the user is scrolling through the options.
     */
    void onScrollDirectionChange(ScrollDirection direction);
}
