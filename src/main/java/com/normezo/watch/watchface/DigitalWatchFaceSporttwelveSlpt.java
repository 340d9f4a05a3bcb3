/*
 * Builds the low-power 8C clock layout for a sport face. The layout holds a background picture, an
 * hours-and-minutes row, a month, day and weekday row, today's step count with a progress picture
 * group, and a battery gauge. Each of these is an image-indexed view given an array of PNG bytes
 * read from assets under guard/huanyingMC. init_num_mem fills the digit, weekday and step arrays
 * held in fields. createClockLayout8C calls it before handing those arrays to the views, so one
 * set of ten time glyphs serves all four time digits and one set of ten date glyphs serves month
 * and day.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptBatteryView;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.digital.SlptDayHView;
import com.solvodor.iwds.slpt.view.digital.SlptDayLView;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthHView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthLView;
import com.solvodor.iwds.slpt.view.digital.SlptWeekView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepNumView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepPicGroupView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class DigitalWatchFaceSporttwelveSlpt extends AbstractSlptClock {
	private String[] digitalNums = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };
	/**
	 * Ten glyph images indexed by digit value; each entry is null until init_num_mem reads it.
	 */
	private byte[][] timer_num = new byte[10][];
	private byte[][] date_num = new byte[10][];
	/**
	 * Seven weekday images, index 0 to 6, read from week_0.png to week_6.png.
	 */
	private byte[][] week_num = new byte[7][];

	private byte[][] small_step_num = new byte[10][];
	/**
	 * Thirteen step-progress frames, the same count given to the step picture group view's
	 * constructor.
	 */
	private byte[][] step_process_num = new byte[13][];

	private void init_num_mem() {
		// step progress pictures
		for (int i = 0; i < 13; i++) {
			// For i = 4 this reads guard/huanyingMC/step_pic_4.png into slot 4.
			String path = String.format("guard/huanyingMC/step_pic_%d.png", i);
			step_process_num[i] = SimpleFile.readFileFromAssets(this, path);
		}

		for (int i = 0; i < 10; i++) {
			String path = String.format("guard/huanyingMC/time_%d.png", i);
			timer_num[i] = SimpleFile.readFileFromAssets(this, path);
		}
		for (int i = 0; i < 10; i++) {
			String path = String.format("guard/huanyingMC/date_%d.png", i);
			date_num[i] = SimpleFile.readFileFromAssets(this, path);
		}
		StringBuilder week_source_file = null;
		// English weekday images come from the en subfolder when Util.needEnAssets() is true; both
		// patterns keep one %d placeholder for the day index.
		if (Util.needEnAssets()) {
			week_source_file = new StringBuilder("guard/huanyingMC/en/week_%d.png");
		} else {
			week_source_file = new StringBuilder("guard/huanyingMC/week_%d.png");
		}
		for (int i = 0; i < 7; i++) {
			// With the plain pattern and i = 2 this yields guard/huanyingMC/week_2.png.
			String path = String.format(week_source_file.toString(), i);
			week_num[i] = SimpleFile.readFileFromAssets(this, path);
		}
		for (int i = 0; i < 10; i++) {
			String path = String.format("guard/huanyingMC/step_num_%d.png", i);
			small_step_num[i] = SimpleFile.readFileFromAssets(this, path);
		}
	}

	@Override
	protected SlptLayout createClockLayout26WC() {
		// Returns null; this class builds a layout only in createClockLayout8C.
		return null;
	}

	@Override
	protected SlptLayout createClockLayout8C() {
		SlptAbsoluteLayout layout = new SlptAbsoluteLayout();
		// The battery view is created with 6 levels, matching the six images battery_0 to
		// battery_5 loaded into the array below.
		SlptBatteryView batteryview = new SlptBatteryView(6);
		SlptLinearLayout timerLayout = new SlptLinearLayout();
		SlptHourHView hourh = new SlptHourHView();
		SlptHourLView hourl = new SlptHourLView();
		SlptPictureView colon = new SlptPictureView();
		SlptMinuteHView minuteh = new SlptMinuteHView();
		SlptMinuteLView minutel = new SlptMinuteLView();

		SlptPictureView bg = new SlptPictureView();
		SlptLinearLayout datelayout = new SlptLinearLayout();
		SlptMonthHView monthh = new SlptMonthHView();
		SlptMonthLView monthl = new SlptMonthLView();

		SlptPictureView bar = new SlptPictureView();

		SlptDayHView dayh = new SlptDayHView();
		SlptDayLView dayl = new SlptDayLView();

		SlptWeekView weekview = new SlptWeekView();

		SlptTodayStepNumView todayStepNumView = new SlptTodayStepNumView();
		SlptTodayStepPicGroupView todayStepPicGroupView = new SlptTodayStepPicGroupView(
				13);

		byte[][] battery = new byte[6][];

		// Children go in display order: hour tens, hour units, colon picture, minute tens, minute
		// units.
		timerLayout.add(hourh);
		timerLayout.add(hourl);
		timerLayout.add(colon);
		timerLayout.add(minuteh);
		timerLayout.add(minutel);

		// Date row order: month tens, month units, the date_minus separator, day tens, day units,
		// then the weekday.
		datelayout.add(monthh);
		datelayout.add(monthl);
		datelayout.add(bar);
		datelayout.add(dayh);
		datelayout.add(dayl);
		datelayout.add(weekview);

		layout.add(bg);
		layout.add(datelayout);
		
		layout.add(timerLayout);
		layout.add(todayStepNumView);

		layout.add(batteryview);
		layout.add(todayStepPicGroupView);

		// Fills timer_num, date_num, week_num, small_step_num and step_process_num before they are
		// passed to the digit, weekday and step views below.
		init_num_mem();
		layout.background.color = Color.BLACK;

		bg.setImagePicture(SimpleFile.readFileFromAssets(this,
				"guard/huanyingMC/watchface_default_bg_8c.png"));

		bar.setImagePicture(SimpleFile.readFileFromAssets(this,
				"guard/huanyingMC/date_minus.png"));

		colon.setImagePicture(SimpleFile.readFileFromAssets(this,
				"guard/huanyingMC/colon.png"));

		for (int i = 0; i < 6; i++) {
			String path = String.format("guard/huanyingMC/battery_%d.png", i);
			battery[i] = SimpleFile.readFileFromAssets(this, path);
		}

		batteryview.setImagePictureArray(battery);

		// All four time digit views share the same ten-entry glyph array.
		hourh.setImagePictureArray(timer_num);
		hourl.setImagePictureArray(timer_num);
		minuteh.setImagePictureArray(timer_num);
		minutel.setImagePictureArray(timer_num);

		monthh.setImagePictureArray(date_num);
		monthl.setImagePictureArray(date_num);

		dayh.setImagePictureArray(date_num);
		dayl.setImagePictureArray(date_num);

		todayStepNumView.setImagePictureArray(small_step_num);

		weekview.setImagePictureArray(week_num);

		timerLayout.setStart(61, 167);
		// The date row spans the full 320-pixel width at y = 238 with height 26; the alignment
		// values set just after apply within this box.
		datelayout.setStart(0, 238);
		datelayout.setRect(320, 26);
		// A 13-pixel left padding keeps the weekday apart from the day digits.
		weekview.setPadding(13, 0, 0, 0);
		datelayout.alignX = 2;
		datelayout.alignY = 0;

		todayStepPicGroupView.setImagePictureArray(step_process_num);
		todayStepPicGroupView.setStart(0, 205);

		// The step count sits in a 114 by 18 box starting at (31, 112).
		todayStepNumView.setStart(31, 112);
		todayStepNumView.setRect(114, 18);
		todayStepNumView.alignX = 2;
		// This second setStart gives the step picture group its final position (31, 50) in a 114
		// by 114 box. That box runs from y 50 to 164, so it contains the step count box set just
		// above.
		todayStepPicGroupView.setStart(31, 50);
		todayStepPicGroupView.setRect(114, 114);

		batteryview.setStart(208, 38);

		return layout;
	}

}
