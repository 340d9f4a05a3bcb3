/*
 * Shows a numeric reading as font text through AbsTextWidget, with a unit drawable just to its
 * right. onDataUpdate stores the text, the base class draws it through getText, and this onDraw
 * then shifts the canvas by the text width to place the unit.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.marekzima.DigitalRoyal.R;

public class HeartRateTextWidget extends AbsTextWidget {

    private String mText = "--";
    private Drawable mUnit;

    public HeartRateTextWidget(Resources resources, int x, int y, ImageFont font) {
        super(x, y, font);
        mUnit = resources.getDrawable(R.drawable.unit_bpm, null);
        // A Drawable draws into its bounds, so they must be set before draw; the intrinsic size
        // keeps the unit image unscaled.
        mUnit.setBounds(0, 0, mUnit.getIntrinsicWidth(), mUnit.getIntrinsicHeight());
    }

    @Override
    public int getDataType() {
        return 5;
    }

    @Override
    protected String getText() {
        return mText;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {
        // Only type 5, the value getDataType reports, changes the text; zero or negative readings
        // fall back to "--".
        if (5 == type && value[0] != null) {
            int heartRate = (Integer) value[0];
            mText = heartRate > 0 ? String.valueOf(heartRate) : "--";
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // The unit starts 4 px past the text's measured width; restore undoes the shift so later
        // drawing on this canvas is not offset.
        canvas.translate(getTextWidth() + 4, 12);
        mUnit.draw(canvas);
        canvas.restore();
    }
}
