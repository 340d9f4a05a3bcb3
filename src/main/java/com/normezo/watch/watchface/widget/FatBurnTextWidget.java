/*
 * Shows the calorie count (data type 4) as whole-number text drawn by AbsTextWidget, then draws a
 * kcal unit image just after the text's measured width.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.marekzima.DigitalRoyal.R;

public class FatBurnTextWidget extends AbsTextWidget {
    private String mText = "--";
    private Drawable mUnit;

    public FatBurnTextWidget(Resources resources, int x, int y, ImageFont font) {
        super(x, y, font);
        mUnit = resources.getDrawable(R.drawable.unit_kcal, null);
        // Bounds start at the origin, so the translate in onDraw alone decides where the unit
        // appears.
        mUnit.setBounds(0, 0, mUnit.getIntrinsicWidth(), mUnit.getIntrinsicHeight());
    }

    @Override
    public int getDataType() {
        return 4;
    }

    @Override
    protected String getText() {
        return mText;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Places the unit 4 px past the text width and 12 px down. The matrix save and restore
        // undo the shift for later drawing.
        canvas.translate(getTextWidth() + 4, 12);
        mUnit.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDataUpdate(int dataType, Object... values) {
        if (4 == dataType) {
            if (values == null || values[0] == null) {
                return;
            }
            float calories = (Float) values[0];
            // Expects a Float and truncates toward zero, so 99.8 is shown as "99".
            mText = String.valueOf((int) calories);
        }
    }
}
