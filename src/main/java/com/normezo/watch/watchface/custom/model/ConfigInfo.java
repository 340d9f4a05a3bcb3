/*
 * Plain mutable holder of a page's type and its position index.
 */
package com.normezo.watch.watchface.custom.model;

/**
 * One page of the customisation screen. type: 0 background, 1 time hands, 2 graduation, 3 data
 * widget, 4 digital time. For a data widget, position is the index of its position in the
 * template's data widget positions.
 */
public class ConfigInfo {
    public int type;
    public int position;

    public ConfigInfo(int type) {
        // Pages other than data widgets use position 0.
        this(type, 0);
    }

    public ConfigInfo(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
