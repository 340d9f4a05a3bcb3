/*
 * Builds one fixed sport watch face for the low-power SLPT clock service and installs it whenever
 * that service connects. In onCreate it loads digit images, then places views and sets them up,
 * and then wraps the root layout in an SlptClock. The face holds a background image, a battery and
 * hour:minute row, an hours:minutes:seconds sport-time row, calories, heart rate with an
 * invalid-reading image, and four heart-rate zone banners. Start commands store the clock period
 * and bind to the service; the connect callback installs the face and applies settings, and the
 * disconnect callback binds again.
 */
package com.normezo.watch.watchface.sportface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.SlptClockClient;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.sport.SlptCaloriesView;
import com.solvodor.iwds.slpt.view.sport.SlptHeartRateSview;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class EppiticalService extends Service {
	private Context mContext;
	private SlptClock mSlptClock;
	private SlptClockClient mSlptClockClient = new SlptClockClient();
	/**
	 * Ten digit images each, indexed 0 to 9: time_num for the clock digits and value_num for sport
	 * time, heart rate and calories.
	 */
	private byte[][] time_num = new byte[10][];
	private byte[][] value_num = new byte[10][];

	/**
	 * Root absolute layout; every row and picture below is added to it in initLayout.
	 */
	public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();

	/**
	 * Horizontal rows: one for battery and clock digits, one for sport hours, minutes and seconds
	 * with separators.
	 */
	public SlptLinearLayout timeLinearLayout = new SlptLinearLayout();
	public SlptLinearLayout sportTimeValueLayout = new SlptLinearLayout();

	public SlptHourHView hourHView = new SlptHourHView();
	public SlptHourLView hourLView = new SlptHourLView();
	public SlptPictureView timeSepView = new SlptPictureView();
	public SlptMinuteHView minuteHView = new SlptMinuteHView();
	public SlptMinuteLView minuteLView = new SlptMinuteLView();
	public SlptSportHView sportHView = new SlptSportHView();
	public SlptSportMView sportMView = new SlptSportMView();
	public SlptSportSView sportSView = new SlptSportSView();
	public SlptPictureView sportTimeHSepView = new SlptPictureView();
	public SlptPictureView sportTimeMSepView = new SlptPictureView();

	/**
	 * View 1 is the background, view 2 the invalid heart-rate image, and views 3 to 6 the
	 * heart-rate zone banners.
	 */
	public SlptPictureView slptBgView1 = new SlptPictureView();
	public SlptPictureView slptBgView2 = new SlptPictureView();
	public SlptPictureView slptBgView3 = new SlptPictureView();
	public SlptPictureView slptBgView4 = new SlptPictureView();
	public SlptPictureView slptBgView5 = new SlptPictureView();
	public SlptPictureView slptBgView6 = new SlptPictureView();
	public SlptCaloriesView caloriesView = new SlptCaloriesView();
	public SlptHeartRateSview heartRateSview = new SlptHeartRateSview();

	private int clockPeriod;

	/**
	 * Keep the bytes of each picture loaded in initDefaultSettings.
	 */
	private byte[] slptBgView1Mem = null;
	private byte[] slptBgView2Mem = null;
	private byte[] slptBgView3Mem = null;
	private byte[] slptBgView4Mem = null;
	private byte[] slptBgView5Mem = null;
	private byte[] slptBgView6Mem = null;

	
	SlptClockClient.Callback callback = new SlptClockClient.Callback() {

		@Override
		public void onServiceConnected() {
			// Period, sport mode, hour format, SLPT and measurement are set only after the clock
			// service accepts this face.
			if (!mSlptClockClient.tryEnableClock(mSlptClock)) {
				Log.i("EppiticalService",
						"write slpt watch face error, unlock service");
			} else {
				mSlptClockClient.setClockPeriod(clockPeriod);
				Log.i("EppiticalService", "set clock period " + clockPeriod + " success");
				mSlptClockClient.enableSportMode();
				Log.i("EppiticalService", "enable clock format 24 " + DateFormat.is24HourFormat(mContext));
				// 1 = 24-hour format, 0 = 12-hour format
				mSlptClockClient.setHourFormat(DateFormat
						.is24HourFormat(mContext) ? 1
						: 0);
				mSlptClockClient.enableSlpt();
				mSlptClockClient.setMeasurement(Util.getMeasurement(mContext));
				Log.i("EppiticalService", "enable slpt success");
			}
		}

		@Override
		public void onServiceDisconnected() {
			Log.d("EppiticalService", "slpt clock service has crashed");

			try {
				// Binds again with the same callback, so the face is installed again when the
				// clock service returns.
				mSlptClockClient.bindService(mContext, "EppiticalService",
						callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sets images and digit arrays on the views that initLayout has already placed; both work on
	 * the same field objects.
	 */
	private void initDefaultSettings(Context context) {
		final boolean isEn = Util.needEnAssets();
		linearLayout.background.color = Color.BLACK;
		SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");
		SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");
		SimpleFile.readFileFromAssets(mContext, "sport/num_second.png");
		// One colon image serves both sport-time separators.
		final byte[] mImageSportTimeSep = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
		final byte[] mImageTimeSep = SimpleFile.readFileFromAssets(mContext, "sport/time_seq.png");

		sportTimeHSepView.setImagePicture(mImageSportTimeSep);
		sportTimeHSepView.centerHorizontal = 1;
		sportTimeHSepView.centerVertical = 1;
		
		sportTimeMSepView.setImagePicture(mImageSportTimeSep);
		sportTimeMSepView.centerHorizontal = 1;
		sportTimeMSepView.centerVertical = 1;

		timeSepView.setImagePicture(mImageTimeSep);
		timeSepView.centerHorizontal = 1;
		timeSepView.centerVertical = 1;

		// Util.needEnAssets picks the "sport/en/" copy of each text-bearing image; num_invalid.png
		// has only one version.
		slptBgView1Mem = SimpleFile.readFileFromAssets(context, isEn ? "sport/en/sport_slpt_riding_bg.png" : "sport/sport_slpt_riding_bg.png");
		slptBgView1.setImagePicture(slptBgView1Mem);
		slptBgView2Mem = SimpleFile.readFileFromAssets(context, "sport/num_invalid.png");
		slptBgView2.setImagePicture(slptBgView2Mem);
		// Registers view 2 with SlptSportUtil as the heart-rate invalid view; views 3 to 6 are
		// each registered with a different heart-rate setter below.
		SlptSportUtil.setHeartRateInvalidView(slptBgView2);
		slptBgView3Mem = SimpleFile.readFileFromAssets(context, isEn ? "sport/en/sport_slpt_heart_burning_long.png" : "sport/sport_slpt_heart_burning_long.png");
		slptBgView3.setImagePicture(slptBgView3Mem);
		SlptSportUtil.setHeartRateBurningView(slptBgView3);
		slptBgView4Mem = SimpleFile.readFileFromAssets(context, isEn ? "sport/en/sport_slpt_heart_hight_long.png" : "sport/sport_slpt_heart_hight_long.png");
		slptBgView4.setImagePicture(slptBgView4Mem);
		SlptSportUtil.setHeartRateHighView(slptBgView4);
		slptBgView5Mem = SimpleFile
				.readFileFromAssets(
						context,
						isEn ? "sport/en/sport_slpt_heart_strength_hight_long.png" : "sport/sport_slpt_heart_strength_hight_long.png");
		slptBgView5.setImagePicture(slptBgView5Mem);
		SlptSportUtil.setHeartrateStrength(slptBgView5);
		slptBgView6Mem = SimpleFile.readFileFromAssets(context,
				isEn ? "sport/en/sport_slpt_heart_aerobic_long.png" : "sport/sport_slpt_heart_aerobic_long.png");
		slptBgView6.setImagePicture(slptBgView6Mem);
		SlptSportUtil.setHeartrateAerobic(slptBgView6);

		// The four clock digit views share the time_num images.
		hourHView.setImagePictureArray(time_num);
		hourLView.setImagePictureArray(time_num);
		minuteHView.setImagePictureArray(time_num);
		minuteLView.setImagePictureArray(time_num);

		// Sport-time, heart-rate and calorie digits share the value_num images.
		sportHView.setImagePictureArray(value_num);
		sportMView.setImagePictureArray(value_num);
		sportSView.setImagePictureArray(value_num);
		heartRateSview.setImagePictureArray(value_num);
		caloriesView.setImagePictureArray(value_num);
	}

	/**
	 * Places each view with setStart(x, y) and setRect(width, height), all 320 wide and all with
	 * alignX 2. Rows from the top: time at y 10, sport time 43 to 99, calories 128 to 184, heart
	 * rate 216 to 272, and zone banners 275 to 297.
	 */
	private void initLayout(){
		SlptViewComponent batteryView = SportListUtil
				.getBatteryView(mContext);
		
		//------------------------TIME-----------------------
		timeLinearLayout.add(batteryView);
		timeLinearLayout.add(hourHView);
		timeLinearLayout.add(hourLView);
		timeLinearLayout.add(timeSepView);
		timeLinearLayout.add(minuteHView);
		timeLinearLayout.add(minuteLView);
		
		// Leaves 6 pixels between the battery and the first hour digit.
		batteryView.padding.right = 6;
		batteryView.alignParentY = 1;
		
		timeLinearLayout.setStart(0, 10);
		timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
		timeLinearLayout.alignX = 2;
		
		//------------------------Sport time-----------------------
		sportTimeValueLayout.add(sportHView);
		sportTimeValueLayout.add(sportTimeHSepView);
		sportTimeValueLayout.add(sportMView);
		sportTimeValueLayout.add(sportTimeMSepView);
		sportTimeValueLayout.add(sportSView);
		sportTimeValueLayout.setStart(0, 43);
		sportTimeValueLayout.setRect(320, 56);
		sportTimeValueLayout.alignX = 2;

		//------------------------CALORIES-----------------------
		caloriesView.setStart(0, 128);
		caloriesView.setRect(320, 56);
		caloriesView.alignX = 2;
		
		//------------------------HEART RATE-----------------------
		heartRateSview.setStart(0, 216);
		heartRateSview.setRect(320, 56);
		heartRateSview.alignX = 2;

		// The invalid image sits on the same rectangle as the heart-rate digits.
		slptBgView2.setStart(0, 216);
		slptBgView2.setRect(320, 56);
		slptBgView2.alignX = 2;

		// All four zone banners share one rectangle, so they overlap each other.
		slptBgView4.setStart(0, 275);
		slptBgView4.setRect(320, 22);
		slptBgView4.alignX = 2;
		
		slptBgView3.setStart(0, 275);
		slptBgView3.setRect(320, 22);
		slptBgView3.alignX = 2;
		
		slptBgView5.setStart(0, 275);
		slptBgView5.setRect(320, 22);
		slptBgView5.alignX = 2;

		slptBgView6.setStart(0, 275);
		slptBgView6.setRect(320, 22);
		slptBgView6.alignX = 2;

		// The background is added first and the invalid image last, after the zone banners.
		linearLayout.add(slptBgView1);
		linearLayout.add(timeLinearLayout);
		linearLayout.add(sportTimeValueLayout);
		linearLayout.add(caloriesView);
		linearLayout.add(heartRateSview);
		linearLayout.add(slptBgView3);
		linearLayout.add(slptBgView4);
		linearLayout.add(slptBgView5);
		linearLayout.add(slptBgView6);
		linearLayout.add(slptBgView2);
	}
	
	/**
	 * Fills value_num from sport/num_N.png and time_num from sport/time_N.png for N from 0 to 9.
	 */
	private void init_num_mem() {
		String res;
		for (int i = 0; i < 10; i++) {
			res = String.format("sport/num_%d.png", i);
			value_num[i] = SimpleFile.readFileFromAssets(this, res);
		}
		for (int i = 0; i < 10; i++) {
			res = String.format("sport/time_%d.png", i);
			time_num[i] = SimpleFile.readFileFromAssets(this, res);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("EppiticalService", "onCreate ---------------!");
		// Digits are loaded, then views are placed and set up, and only then is the layout wrapped
		// in the clock that onServiceConnected installs.
		mContext = this;
		init_num_mem();
		initLayout();
		initDefaultSettings(mContext);

		mSlptClock = new SlptClock(linearLayout);
	}

	@Override
	public void onDestroy() {
		Log.d("EppiticalService", "onDestroy ---------------!");
		try {
			// Any failure while unbinding is printed, so super.onDestroy still runs.
			mSlptClockClient.unbindService(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		try {
			// Stored before binding, because the connect callback reads it; it defaults to 0 when
			// the extra is missing.
			clockPeriod = intent.getIntExtra("clockperiod", 0);
			mSlptClockClient.bindService(EppiticalService.this, "EppiticalService", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The last intent is delivered again after a restart, so the clock period comes back.
		return START_REDELIVER_INTENT;
	}

}
