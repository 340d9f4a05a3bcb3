/*
 * Each method only stores a fixed role number in the view's id, which writeTo sends as the view's
 * first int; no picture or other field is touched.
 */
package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptPictureView;

/**
 * Registers the pictures that the service shows or hides by live state (heart-rate zones,
 * invalid "--" values, minus signs, decimal separators, AM/PM) by giving the view its role id.
 */
public class SlptSportUtil {
	/**
	 * A later call replaces the id set by an earlier one, so a view carries one role at a time.
	 */
	public static void setHeartRateInvalidView(SlptPictureView view) { view.id = 1; }
	public static void setHeartRateBurningView(SlptPictureView view) { view.id = 2; }
	public static void setHeartRateHighView(SlptPictureView view) { view.id = 3; }
	public static void setHeartrateAerobic(SlptPictureView view) { view.id = 4; }
	public static void setHeartrateStrength(SlptPictureView view) { view.id = 5; }
	public static void setDistanceSeparatorView(SlptPictureView view) { view.id = 6; }
	public static void setSpeedSeparatorView(SlptPictureView view) { view.id = 7; }
	public static void setAvgSpeedSeparatorView(SlptPictureView view) { view.id = 8; }
	public static void setVerticalSpeedSeparatorView(SlptPictureView view) { view.id = 9; }
	public static void setVerticalSpeedNegativeView(SlptPictureView view) { view.id = 10; }
	/**
	 * 11 and 20 are the distance-dot roles named in SlptViewComponent's id comment.
	 */
	public static void setTotalDistanceDotView(SlptPictureView view) { view.id = 11; }
	public static void setAltitudeNegativeView(SlptPictureView view) { view.id = 12; }
	public static void setAltitudeInvalidView(SlptPictureView view) { view.id = 13; }
	/**
	 * 14 and 15 mark the AM and PM backgrounds, which ExternalWatchFaceTest looks for in a 12-hour
	 * clock.
	 */
	public static void setAmBgView(SlptPictureView view) { view.id = 14; }
	public static void setPmBgView(SlptPictureView view) { view.id = 15; }
	public static void setLastHeartRateInvalidView(SlptPictureView view) { view.id = 16; }
	public static void setTodayFloorInvalidView(SlptPictureView view) { view.id = 18; }
	public static void setTodayDistanceDotView(SlptPictureView view) { view.id = 20; }
}
