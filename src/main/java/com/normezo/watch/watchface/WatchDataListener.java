/*
 * getDataType names the one type a listener wants, and onDataUpdate delivers that type with its
 * values.
 */
package com.normezo.watch.watchface;

/**
 * Receives the values of one data type from the engine's provider of that type. The values per
 * type are listed on AbstractWatchFace.BaseEngine.
 */
public interface WatchDataListener {
    int getDataType();

    void onDataUpdate(int dataType, Object... values);
}
