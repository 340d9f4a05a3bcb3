/*
 * The base type that every data widget extends; getDataType and onDataUpdate come from
 * WatchDataListener and are filled in by each subclass.
 */
package com.normezo.watch.watchface.widget;

import android.graphics.Canvas;

import com.normezo.watch.watchface.WatchDataListener;

/**
 * A widget of a watch face: the engine translates the canvas to (getX(), getY()) and calls
 * onDraw, and feeds it the values of its data type.
 */
public abstract class AbsWatchFaceDataWidget implements WatchDataListener {

    public abstract int getX();

    public abstract int getY();

    /**
     * Draws in the widget's own coordinates.
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * Does nothing by default; a subclass that holds bitmaps or other resources overrides it to
     * release them.
     */
    public void onDestroy() {
    }
}
