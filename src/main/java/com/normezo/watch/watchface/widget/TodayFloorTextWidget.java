/*
 * Shows the floor count right-aligned, so the digits end at the widget's origin. onDataUpdate
 * caches the text, and the base class draws it.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * Shows today's floor count as right-aligned text ending at x, or "--" while there is none.
 */
public class TodayFloorTextWidget extends AbsTextWidget {

    private String mText = "--";

    public TodayFloorTextWidget(Resources resources, int x, int y, ImageFont font) {
        super(x, y, font);
        setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    public int getDataType() {
        return 12;
    }

    @Override
    protected String getText() {
        return mText;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        // Only type 12 with a non-null first value changes the text.
        if (type == 12 && value != null && value[0] != null) {
            int floor = (Integer) value[0];
            // Zero or less shows "--": 0 gives "--", and 7 gives "7".
            mText = floor > 0 ? String.valueOf(floor) : "--";
        }
    }
}
