/*
 * Two int constants that tag where a face's options come from, 0 or 1.
 */
package com.normezo.watch.watchface.custom.model;

/**
 * Where a face's options come from: NORMAL for a built-in face (its service class name), ZIP for
 * a .wfz package (its file name).
 */
public class WatchFaceResType {
    public static final int NORMAL = 0;
    public static final int ZIP = 1;
}
