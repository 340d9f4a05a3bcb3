/*
 * Shows a formatted distance as right-aligned font text for data type 3, followed by a unit
 * drawable chosen from a measurement code in the same update. onDataUpdate formats value[0] and
 * reloads the unit through updateUnit only when value[1] differs from the last code. onDraw draws
 * the text through AbsTextWidget and then the unit.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.Util;
import com.marekzima.DigitalRoyal.R;

public class TotalDistanceTextWidget extends AbsTextWidget {

    private String mText = "--";

    private Resources resources;

    private Drawable mUnit;
    /**
     * Starts at -1 so the first update, carrying 0 or 1, always counts as a change and loads a
     * unit.
     */
    private int measurement = -1;

    public TotalDistanceTextWidget(Resources resources, int x, int y, ImageFont font) {
        super(x, y, font);
        this.resources = resources;
        setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    public int getDataType() {
        return 3;
    }

    @Override
    protected String getText() {
        return mText;
    }

    @Override
    public void onDataUpdate(int type, Object... value) {

        // Both the distance and the measurement code must be present, or the update is ignored
        // entirely.
        if (type == 3 && value != null && value[0] != null
                && value[1] != null) {

            double totalDistance = (Double) value[0];
            mText = Util.getFormatDistance(totalDistance);

            int measurement = (Integer) value[1];
            // The drawable is fetched only when the code changes, not on every update.
            if (this.measurement != measurement) {
                this.measurement = measurement;
                updateUnit();
            }
        }

    }

    private void updateUnit() {
        // 0 and 1 select the two unit systems; other values leave the unit unchanged
        switch (measurement) {
        case 0:
            mUnit = resources.getDrawable(R.drawable.unit_km, null);
            break;
        case 1:
            mUnit = resources.getDrawable(R.drawable.unit_mi, null);
            break;

        default:
            return;
        }

        // Reached only after case 0 or 1 loaded a drawable; the default case returns first,
        // keeping the previous unit and bounds.
        mUnit.setBounds(0, 0, mUnit.getIntrinsicWidth(), mUnit.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // The offset does not include the text width, unlike a left-aligned layout; the text is
        // right-aligned by the constructor. mUnit stays null until a code of 0 or 1 arrives, hence
        // the check.
        canvas.translate(4, 12);
        if (mUnit != null) {
            mUnit.draw(canvas);
        }
        canvas.restore();
    }
}
