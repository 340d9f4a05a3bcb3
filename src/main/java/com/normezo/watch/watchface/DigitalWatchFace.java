/*
 * Holds a fixed array of weekday abbreviations, index 0 Sunday through 6 Saturday.
 */
package com.normezo.watch.watchface;

/**
 * The digital face's weekday names, Sunday first (the order of the SLPT week views). Only WEEKDAYS
 * is used in the project (CubeDigitalSlptClock).
 */
public class DigitalWatchFace {
    public static final String[] WEEKDAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
}
