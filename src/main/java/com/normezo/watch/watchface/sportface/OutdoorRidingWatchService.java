/*
 * An Android Service that builds a sport-mode watch face and hands it to the SLPT clock service
 * through SlptClockClient. onCreate uses OutdoorRidingLayout6 when SportListUtil reports 6 items.
 * Otherwise it loads digit images and builds the layout from the saved item order, or from the
 * default order when parsing yields null. onStartCommand stores the clock period and binds the
 * client. When the connection is made, the callback enables mSlptClock and pushes period, sport
 * mode, hour format and measurement. The Android lifecycle runs onCreate before onStartCommand, so
 * mSlptClock exists before binding starts.
 */
package com.normezo.watch.watchface.sportface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.SlptClockClient;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class OutdoorRidingWatchService extends Service {
	private Context mContext;
	private SlptClock mSlptClock;
	/**
	 * Used to bind in onStartCommand, to rebind after a disconnect, to unbind in onDestroy, and to
	 * configure the clock from the callback.
	 */
	private SlptClockClient mSlptClockClient = new SlptClockClient();
	/**
	 * Filled by the create*Layout methods and then wrapped in an SlptClock by createLayout.
	 */
	public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
	/**
	 * Set from the intent in onStartCommand and applied only once the callback connects.
	 */
	private int clockPeriod;

	private byte[][] time_num = new byte[10][];
	private byte[][] value_num = new byte[10][];

	/**
	 * Sport time is always added first and takes position 1, so the other items start at 2; with
	 * mOutdoorRidingInfoOrder {1,2,3}, item 1 goes to 2, item 2 is skipped, and item 3 goes to 3.
	 */
	private void createDefaultLayout(Context context) {
		linearLayout.add(SportListUtil.createBackGroudLayout(context));
		linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));
		linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
		linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));

		int position = 2;
		for (int i=0; i<SportListUtil.mOutdoorRidingInfoOrder.length; i++) {
			// item 2 is the sport time, already added above
			if (2 == SportListUtil.mOutdoorRidingInfoOrder[i]) {
				continue;
			}

			// An id with no case in createItemLayout adds no views but still advances position,
			// which leaves that slot empty.
			createItemLayout(context, SportListUtil.mOutdoorRidingInfoOrder[i], position);
			position += 1;
		}
	}

	/**
	 * Each case adds a value view and its title view with the same index, so both land in one
	 * slot; any other id, such as 2 or 5, adds nothing.
	 */
	private void createItemLayout(Context context, int itemId, int index) {
		boolean isEnAssest = Util.needEnAssets();
		Log.i("OutdoorRiding", "add view " + itemId);
		switch (itemId) {
		case 1:
			linearLayout.add(SportListUtil.createDistanceView(context, index, value_num));
			linearLayout.add(SportListUtil.createDistanceTitleView(context, index, isEnAssest));
			break;
		case 4:
			linearLayout.add(SportListUtil.createAvgSpeedView(context, index, value_num));
			linearLayout.add(SportListUtil.createAvgSpeedTitleView(context, index, isEnAssest));
			break;
		case 3:
			linearLayout.add(SportListUtil.createSpeedView(context, index, value_num));
			linearLayout.add(SportListUtil.createSpeedTitleView(context, index, isEnAssest));
			break;
		case 10:
			linearLayout.add(SportListUtil.createCalarieView(context, index, value_num));
			linearLayout.add(SportListUtil.createCalarieTitleView(context, index, isEnAssest));
			break;
		case 9:
			linearLayout.add(SportListUtil.createHeartrateView(context, index, value_num));
			linearLayout.add(SportListUtil.createHeartrateTitleView(context, index, isEnAssest));
			break;
		case 6:
			linearLayout.add(SportListUtil.createAltitudeView(context, index, value_num));
			linearLayout.add(SportListUtil.createAltitudeTitleView(context, index, isEnAssest));
			break;
		case 7:
			linearLayout.add(SportListUtil.createAscendMeterView(context, index, value_num));
			linearLayout.add(SportListUtil.createAscendMeterTitleView(context, index, isEnAssest));
			break;
		case 11:
			linearLayout.add(SportListUtil.createDescendMeterView(context, index, value_num));
			linearLayout.add(SportListUtil.createDescendMeterTitleView(context, index, isEnAssest));
			break;
		case 8:
			linearLayout.add(SportListUtil.createAscendDistanceView(context, index, value_num));
			linearLayout.add(SportListUtil.createAscendDistanceTitleView(context, index, isEnAssest));
			break;
		case 12:
			linearLayout.add(SportListUtil.createDescendDistanceView(context, index, value_num));
			linearLayout.add(SportListUtil.createDescendDistanceTitleView(context, index, isEnAssest));
			break;
		default:
			break;
		}
	}

	/**
	 * The order string is parsed into item ids; a null result falls back to the fixed default
	 * order, and the clock is built only after linearLayout is filled.
	 */
	private void createLayout(Context context) {
		String sportItemOrder = SportListUtil.getSportItemOrder(context, 5);
		int[] orderList = SportListUtil.parseStringToOrder(sportItemOrder);

		if (null == orderList) {
			createDefaultLayout(context);
		} else {
			createOrderLayout(context, orderList);
		}

		mSlptClock = new SlptClock(linearLayout);
	}

	/**
	 * Background and system time are always added; after that, at most four items are shown, and
	 * sport time goes first whatever its place in itemOrder.
	 */
	private void createOrderLayout(Context context, int[] itemOrder) {
		linearLayout.add(SportListUtil.createBackGroudLayout(context));
		linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));

		int count = 0;
		int position = 1;
		for (int i=0; i<itemOrder.length; i++) {
			if (count >= 4) {
				break;
			}

			// Each occurrence of 2 adds the sport-time pair once and takes the next position, so
			// when 2 is absent the regular items start at position 1.
			if (itemOrder[i] == 2) {
				linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
				linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
				count += 1;
				position += 1;
			}
		}
		// For example, {3,2,5,1,9,4} gives sport time at 1, then 3 at 2, 1 at 3 and 9 at 4,
		// reaching count 4, so item 4 is dropped; ids 2 and 5 never use a slot in this pass.
		for (int i=0; i<itemOrder.length; i++) {
			if (count >= 4) {
				break;
			}

			// items 2 and 5 are not shown as regular items here
			if (2 == itemOrder[i]
				|| 5 == itemOrder[i]) {
				continue;
			}

			Log.i("OutdoorRiding", "add view " + itemOrder[i] + " position " + position);
			createItemLayout(context, itemOrder[i], position);
			count += 1;
			position += 1;
		}
	}

	/**
	 * Returning null means clients cannot bind to this service; it is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * mContext is set before either branch because the callback and onDestroy read it.
	 */
	@Override
	public void onCreate() {
		Log.d("OutdoorRiding", "onCreate ---------------!");
		mContext = this;

		// With exactly 6 items the fixed layout class is used, and it loads its own digit images;
		// any other count builds the layout from the saved order.
		if (6 == SportListUtil.getSlptSportItemCount(mContext)) {
			mSlptClock = new OutdoorRidingLayout6(mContext);
		} else {
			init_num_mem();
			createLayout(mContext);
		}
	}
	/**
	 * Same asset naming as the fixed layout: slot i of each array holds digit i's image.
	 */
	private void init_num_mem() {
		for (int i = 0; i < 10; i++) {
			String filename = String.format("sport/num_%d.png", i);
			value_num[i] = SimpleFile.readFileFromAssets(this, filename);
		}

		for (int i = 0; i < 10; i++) {
			String filename = String.format("sport/time_%d.png", i);
			time_num[i] = SimpleFile.readFileFromAssets(this, filename);
		}
	}

	/**
	 * A failing unbind is caught and printed, so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		Log.d("OutdoorRiding", "onDestroy ---------------!");
		try {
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
			// clockperiod defaults to 0 when the extra is absent; any exception here is printed,
			// and the start command still returns normally.
			clockPeriod = intent.getIntExtra("clockperiod", 0);
			mSlptClockClient.bindService(this, "OutdoorRiding", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the process is killed, the system restarts the service with the last intent, so the
		// period is read and the client bound again.
		return START_REDELIVER_INTENT;
	}

	SlptClockClient.Callback callback = new SlptClockClient.Callback() {
		@Override
		public void onServiceConnected() {
			// When enabling fails, only a log line is written and none of the settings below are
			// sent.
			if (!mSlptClockClient.tryEnableClock(mSlptClock)) {
				Log.i("OutdoorRiding", "write slpt watch face error, unlock service");
			} else {
				/* Settings the Slpt clock's period. */
				mSlptClockClient.setClockPeriod(clockPeriod);
				Log.i("OutdoorRiding", "set clock period " + clockPeriod + " success");
				mSlptClockClient.enableSportMode();
				/* Settings the Slpt clock's hour format. */
				Log.i("OutdoorRiding",
						"enable clock format 24 "
								+ DateFormat.is24HourFormat(mContext));
				// 1 selects 24-hour format and 0 selects 12-hour, following the system setting at
				// connect time.
				mSlptClockClient.setHourFormat(DateFormat.is24HourFormat(mContext) ? 1 : 0);
				mSlptClockClient.enableSlpt();
				mSlptClockClient.setMeasurement(Util.getMeasurement(mContext));
				Log.i("OutdoorRiding", "enable slpt success");
			}
		}

		// Rebinding with the same callback makes the next connection repeat the whole enable
		// sequence.
		@Override
		public void onServiceDisconnected() {
			Log.d("OutdoorRiding", "slpt clock service has crashed");
			try {
				mSlptClockClient.bindService(mContext, "OutdoorRiding", callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
