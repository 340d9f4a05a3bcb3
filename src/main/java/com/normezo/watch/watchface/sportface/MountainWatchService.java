/*
 * Runs the mountain sport watch face as an Android service that builds an SLPT clock and hands it
 * to the SLPT clock service. onCreate picks the layout from the sport item count: six uses the
 * fixed MountainLayout6, and any other count builds an absolute layout from SportListUtil parts,
 * in a stored item order or a default one. onStartCommand stores the clock period from the intent
 * and binds the client. Once connected, the callback enables the built clock and sends period,
 * sport mode, hour format and measurement. mContext and mSlptClock are set in onCreate, before any
 * bind, and the callback reads both.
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
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class MountainWatchService extends Service {
	private SlptClockClient mSlptClockClient = new SlptClockClient();
	private SlptClock mSlptClock;
	public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
	private Context mContext;
	/**
	 * Period taken from the starting intent's "clockperiod" extra, or 0 if it is absent. It is
	 * stored before bindService so the callback can pass it on.
	 */
	private int clockPeriod;

	/**
	 * Digit image tables, with entry i read from the asset numbered i. They are filled only on the
	 * path other than six items, because MountainLayout6 loads its own.
	 */
	private byte[][] time_num = new byte[10][];
	private byte[][] value_num = new byte[10][];

	private void init_num_mem(){
		String err_msg;
		for(int i=0;i<10;++i){
			err_msg=String.format("sport/num_%d.png",i);
			value_num[i]=SimpleFile.readFileFromAssets(this, err_msg);
		}
		
		for(int i=0;i<10;++i){
			err_msg=String.format("sport/time_%d.png",i);
			time_num[i]=SimpleFile.readFileFromAssets(this, err_msg);
		}
	}
	
	/**
	 * Handles the clock-service connection: on connect it tries to install mSlptClock, and on
	 * disconnect it binds again with this same callback.
	 */
	SlptClockClient.Callback callback = new SlptClockClient.Callback() {
		@Override
		public void onServiceConnected() {
			boolean isSuccess = false;
			isSuccess = mSlptClockClient.tryEnableClock(mSlptClock);
			// If the clock cannot be enabled, none of the settings below are sent.
			if (!isSuccess) {
				Log.i("MountainWatchService",
						"write slpt watch face error, unlock service");
				return;
			} else {
				mSlptClockClient.setClockPeriod(clockPeriod);
				Log.i("MountainWatchService", "set clock period " + clockPeriod
						+ " success");
				mSlptClockClient.enableSportMode();
				Log.i("MountainWatchService", "enable clock format 24 "
						+ DateFormat.is24HourFormat(mContext));
				// Sends hour format 1 when the system uses 24-hour time, and 0 otherwise.
				if (DateFormat.is24HourFormat(mContext)) {
					mSlptClockClient.setHourFormat(1);
				} else {
					mSlptClockClient.setHourFormat(0);
				}
				mSlptClockClient.enableSlpt();
				mSlptClockClient.setMeasurement(Util
						.getMeasurement(mContext));
				Log.i("MountainWatchService", "enable slpt success");
				return;
			}
		}

		@Override
		public void onServiceDisconnected() {
			Log.d("MountainWatchService", "slpt clock service has crashed");
			try {
				// Rebind errors are only printed, so a failed rebind leaves the face unbound until
				// the next onStartCommand binds again.
				mSlptClockClient.bindService(mContext,"MountainWatchService", callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind to this service; it is driven through start
		// commands.
		return null;
	}

	/**
	 * Default arrangement used when no stored order exists: background, system time, then sport
	 * time with its title. After that, each entry of mMountainInfoOrder except 2 goes into a slot
	 * counting up from 2, with no upper limit on the slot.
	 */
	private void createDefaultLayout(Context context) {
		SlptViewComponent backgroud = SportListUtil
				.createBackGroudLayout(context);
		linearLayout.add(backgroud);

		SlptViewComponent systemTimeLayout = SportListUtil
				.createSystemTimeLayout(context, time_num);
		linearLayout.add(systemTimeLayout);

		SlptViewComponent sportTimeLayout = SportListUtil.createSportTimeLayout(
				context,value_num);
		linearLayout.add(sportTimeLayout);

		SlptViewComponent sportTimeTitleLayout = SportListUtil
				.createSportTimeTitlLayout(context);
		linearLayout.add(sportTimeTitleLayout);

		// item 2 is the sport time, already added above
		int pos = 2;
		for (int i = 0; i < SportListUtil.mMountainInfoOrder.length; ++i) {
			int order = SportListUtil.mMountainInfoOrder[i];
			if (2 == order)
				continue;

			createItemLayout(context, order, pos);
			++pos;
		}
	}

	/**
	 * Adds the value view and its title for one item code at slot pos, both built by
	 * SportListUtil; only the title gets isSina. A code with no case adds nothing, but both
	 * callers still advance pos, so that slot stays empty.
	 */
	private void createItemLayout(Context context, int order, int pos) {
		boolean isSina = Util.needEnAssets();
		switch (order) {
		case 3:
			linearLayout.add(SportListUtil.createAltitudeView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createAltitudeTitleView(context, pos,
					isSina));
			break;

		case 1:
			linearLayout.add(SportListUtil.createDistanceView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createDistanceTitleView(context,
					pos, isSina));
			break;

		case 11:
			linearLayout.add(SportListUtil.createCalarieView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createCalarieTitleView(context, pos,
					isSina));
			break;

		case 4:
			linearLayout.add(SportListUtil.createAscendMeterView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createAscendMeterTitleView(context,
					pos, isSina));
			break;

		case 6:
			linearLayout.add(SportListUtil.createAscendDistanceView(context,
					pos, value_num));
			linearLayout.add(SportListUtil.createAscendDistanceTitleView(
					context, pos, isSina));
			break;

		case 5:
			linearLayout.add(SportListUtil.createDescendMeterView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createDescendMeterTitleView(context,
					pos, isSina));
			break;

		case 10:
			linearLayout.add(SportListUtil.createAvgSpeedView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createAvgSpeedTitleView(context, pos,
					isSina));
			break;

		case 9:
			linearLayout.add(SportListUtil.createSpeedView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createSpeedTitleView(context, pos,
					isSina));
			break;

		case 7:
			linearLayout.add(SportListUtil.createVerticalSpeedView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createVerticalSpeedTitleView(
					context, pos, isSina));
			break;

		case 8:
			linearLayout.add(SportListUtil.createHeartrateView(context, pos,
					value_num));
			linearLayout.add(SportListUtil.createHeartrateTitleView(context,
					pos, isSina));
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the stored order for 8 items and falls back to the default arrangement when the parse
	 * returns null. The finished tree is then wrapped in mSlptClock, which the connect callback
	 * needs.
	 */
	private void createLayout(Context context) {
		int order[] = SportListUtil.parseStringToOrder(SportListUtil
				.getSportItemOrder(context, 8));

		if (null == order) {
			createDefaultLayout(context);
		} else {
			createOrderLayout(context, order);
		}

		mSlptClock = new SlptClock(linearLayout);
	}

	/**
	 * Slots count from 1 and stop before 5, so at most four items appear. The first pass adds a
	 * sport time block for every 2 in order; the second pass places the other codes in the given
	 * order. Example: {1,2,3,4,5} lets sport time use slot 1, then 1, 3 and 4 take slots 2 to 4,
	 * and 5 is dropped once pos reaches 5. Without a 2, {3,1,4,11,8} puts 3 in slot 1 and drops 8.
	 */
	private void createOrderLayout(Context context, int[] order) {
		SlptViewComponent backgroud = SportListUtil
				.createBackGroudLayout(context);
		linearLayout.add(backgroud);

		SlptViewComponent systemTimeLayout = SportListUtil
				.createSystemTimeLayout(context, time_num);
		linearLayout.add(systemTimeLayout);

		int pos = 1;
		for (int i = 0; i < order.length; ++i) {
			if (2 == order[i]
					&& pos < 5) {
				SlptViewComponent sportTimeLayout = SportListUtil
						.createSportTimeLayout(context,value_num);
				linearLayout.add(sportTimeLayout);

				SlptViewComponent sportTimeTitleLayout = SportListUtil
						.createSportTimeTitlLayout(context);
				linearLayout.add(sportTimeTitleLayout);

				++pos;
			}
		}

		for (int i = 0; i < order.length; ++i) {
			if (2 == order[i]) {
				continue;
			}

			if (pos < 5) {
				Log.i("MountainWatchService", "add view " + order[i]
						+ " position " + pos);
				createItemLayout(context, order[i], pos);
				++pos;
			} else {
				break;
			}
		}
	}

	@Override
	public void onCreate() {

		Log.d("MountainWatchService", "onCreate ---------------!");
		mContext = this;

		// A count of six selects MountainLayout6, which loads its own digits. 8 and every other
		// value go through the default label into the built layout.
		int type=SportListUtil.getSlptSportItemCount(mContext);

		switch(type){
			default:
			case 8:
				init_num_mem();
				createLayout(mContext);
				break;
			case 6:
				mSlptClock = new MountainLayout6(mContext);
				break;
		}
	}

	@Override
	public void onDestroy() {
		Log.d("MountainWatchService", "onDestroy ---------------!");
		try {
			// Unbind errors are printed rather than thrown, so super.onDestroy still runs.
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
			// A missing extra gives period 0. Any exception here, including one from a null
			// intent, is printed, and binding is skipped.
			clockPeriod = intent.getIntExtra("clockperiod", 0);
			mSlptClockClient.bindService(this,"MountainWatchService", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// START_REDELIVER_INTENT makes the system restart the service with its last intent, so the
		// clock period is read again after the service is killed.
		return START_REDELIVER_INTENT;
	}
}
