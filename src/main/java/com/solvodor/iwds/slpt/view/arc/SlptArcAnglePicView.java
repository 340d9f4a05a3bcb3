/*
 * Writes its four arc settings as int attributes, in the order listed, after the standard view
 * fields; this override doesn't call SlptPictureView's attrs, so centerHorizontal and
 * centerVertical aren't written.
 */
package com.solvodor.iwds.slpt.view.arc;

import com.solvodor.iwds.slpt.view.core.SlptPictureView;

/**
 * Reveals its picture along an arc from start_angle (degrees), over up to full_angle in
 * proportion to a value (its class tells which); draw_clockwise 0 sweeps the other way.
 */
public abstract class SlptArcAnglePicView extends SlptPictureView {
	public int start_angle;
	public int len_angle;
	public int full_angle;
	public int draw_clockwise = 1;

	@Override
	protected Object[] attrs() {
		return new Object[] {"start_angle", start_angle, "len_angle", len_angle, "full_angle", full_angle,
				"draw_clockwise", draw_clockwise};
	}
}
