/*
 * Names which way a vertical drag moves through a page's options.
 */
package com.normezo.watch.watchface.custom.ui;

/**
 * Direction of a page's option scroll: DOWN goes to the next option, UP to the previous one.
 */
public enum ScrollDirection {
    UP, DOWN
}
