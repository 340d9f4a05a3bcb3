/*
 * Keeps a sport watch face for the low-power SLPT clock service and hands it over each time that
 * service connects. When the service is created, it takes a ready-made six-item face when
 * SportListUtil reports six items. Otherwise it loads digit images and builds a layout from the
 * user's stored item order, or from a default order when none can be parsed. Each start command
 * reads the clock period from the intent and binds to the clock service. The connect callback
 * installs the face and applies its settings, and the disconnect callback binds again.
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

public class CrossContryWatchService extends Service{
	/**
	 * Set to the service itself in onCreate and read later by the connection callback.
	 */
	private Context mContext;
	/**
	 * Set in onCreate, either to a CrossContryLayout6 or to a clock wrapping linearLayout, and
	 * passed to tryEnableClock on every connection.
	 */
	private SlptClock mSlptClock;
	private SlptClockClient mSlptClockClient = new SlptClockClient();
	/**
	 * Root absolute layout that collects every view; createLayout wraps it in mSlptClock once all
	 * views are added.
	 */
	public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
	
	
    /**
     * Ten images each, indexed by digit 0 to 9 and filled by init_num_mem: time_num for the system
     * clock, value_num for every sport value.
     */
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];
	/**
	 * Taken from the "clockperiod" extra in onStartCommand before binding, so the connect callback
	 * can pass it on; it defaults to 0.
	 */
	int clockPeriod;
	
	SlptClockClient.Callback callback = new SlptClockClient.Callback() {

		@Override
		public void onServiceConnected() {
			// The settings below are applied only if the clock service accepts the face; on
			// failure only a log line is written.
			if (!mSlptClockClient.tryEnableClock(mSlptClock)) {
				Log.i("CCWatchService", "write slpt watch face error, unlock service");
			} else {
				mSlptClockClient.setClockPeriod(clockPeriod);
				Log.i("CCWatchService", "set clock period " + clockPeriod + " success");
				mSlptClockClient.enableSportMode();
				Log.i("CCWatchService", "enable clock format 24 " + DateFormat.is24HourFormat(mContext));
				// 1 = 24-hour format, 0 = 12-hour format
				mSlptClockClient.setHourFormat(DateFormat.is24HourFormat(mContext) ? 1
						: 0);
				mSlptClockClient.enableSlpt();
				mSlptClockClient.setMeasurement(Util.getMeasurement(mContext));
				Log.i("CCWatchService", "enable slpt success");
			}
		}

		@Override
		public void onServiceDisconnected() {
			Log.d("CCWatchService", "slpt clock service has crashed");

			try {
				// Binds again with the same callback so the face is installed again once the
				// service comes back; a failure is only printed.
				mSlptClockClient.bindService(mContext, "CCWatchService", callback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fallback used when no stored order parses: background, system time, and sport time with its
	 * title come first, then every other item in SportListUtil.mCrossingInfoOrder.
	 */
	private void createDefaultLayout(Context context) {
		linearLayout.add(SportListUtil.createBackGroudLayout(context));
		linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));
		linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
		linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
		// Item positions start at 2 here and grow without a cap, unlike createOrderLayout.
		int count = 2;
		for (int i = 0; i < SportListUtil.mCrossingInfoOrder.length; i++) {
			// item 2 is the sport time, already added above
			if (2 == SportListUtil.mCrossingInfoOrder[i])
				continue;
			createItemLayout(context, SportListUtil.mCrossingInfoOrder[i], count);
			count++;
		}
	}
	
	/**
	 * Adds one value view and its title for a given item id at position count, with digits from
	 * value_num and titles in English or default assets.
	 */
	private void createItemLayout(Context context, int item, int count) {
		SlptViewComponent itemView = null;
		SlptViewComponent titleView = null;
		boolean isEn = Util.needEnAssets();
		switch(item){
		//distance
		case 1:
			itemView = (SportListUtil.createDistanceView(context, count, value_num));
			titleView =  (SportListUtil.createDistanceTitleView(context, count, isEn));
			break;
		//Pace
		case 3:
			itemView = (SportListUtil.createPaceView(context, count, value_num));
			titleView =  (SportListUtil.createPaceTitleView(context, count, isEn));
			break;
		// Average Pace
		case 4:
			itemView = (SportListUtil.createAvgPaceView(context, count, value_num));
			titleView =  (SportListUtil.createAvgPaceTitleView(context, count, isEn));
			break;
		// Heart Rate
		case 5:
			itemView = (SportListUtil.createHeartrateView(context, count, value_num));
			titleView =  (SportListUtil.createHeartrateTitleView(context, count, isEn));
			break;
		// Calarie
		case 6:
			itemView = (SportListUtil.createCalarieView(context, count, value_num));
			titleView =  (SportListUtil.createCalarieTitleView(context, count, isEn));
			break;
		// Altitude
		case 7:
			itemView = (SportListUtil.createAltitudeView(context, count, value_num));
			titleView =  (SportListUtil.createAltitudeTitleView(context, count, isEn));
			break;
		// Ascend Meter
		case 8:
			itemView = (SportListUtil.createAscendMeterView(context, count, value_num));
			titleView =  (SportListUtil.createAscendMeterTitleView(context, count, isEn));
			break;
		// Descend Meter
		case 9:
			itemView = (SportListUtil.createDescendMeterView(context, count, value_num));
			titleView =  (SportListUtil.createDescendMeterTitleView(context, count, isEn));
			break;
		// vertical speed
		case 10:
			itemView = (SportListUtil.createVerticalSpeedView(context, count, value_num));
			titleView =  (SportListUtil.createVerticalSpeedTitleView(context, count, isEn));
			break;
		// Speed
		case 11:
			itemView = (SportListUtil.createSpeedView(context, count, value_num));
			titleView =  (SportListUtil.createSpeedTitleView(context, count, isEn));
			break;
		// Average Speed
		case 12:
			itemView = (SportListUtil.createAvgSpeedView(context, count, value_num));
			titleView =  (SportListUtil.createAvgSpeedTitleView(context, count, isEn));
			break;
		// Step Freq
		case 13:
			itemView = (SportListUtil.createStepFreqView(context, count, value_num));
			titleView =  (SportListUtil.createStepFreqTitleView(context, count, isEn));
			break;
		// Average Step Freq
		case 14:
			itemView = (SportListUtil.createAvgStepFreqView(context, count, value_num));
			titleView =  (SportListUtil.createAvgStepFreqTitleView(context, count, isEn));
			break;
		// An unknown id adds nothing, but the caller still advances its position counter, so that
		// slot stays empty.
		default:
			return;
		}
		linearLayout.add(itemView);
		linearLayout.add(titleView);
	}

	private void createLayout(Context context) {
		String sportItemOrduer = SportListUtil.getSportItemOrder(context, 3);
		int[] infoItemOrder = SportListUtil.parseStringToOrder(sportItemOrduer);
		// A null order means no usable stored order, so the default layout is built instead.
		if (infoItemOrder == null) {
			createDefaultLayout(context);
		} else {
			createOrderLayout(context, infoItemOrder);
		}

		mSlptClock = new SlptClock(linearLayout);
	}
	
	/**
	 * Lays out items in the stored order, with positions counted from 1 and limited to below 5, so
	 * at most four slots. For example, order {1,2,3,5,7} puts sport time first (count becomes 2),
	 * then 1 at 2, 3 at 3 and 5 at 4; count reaches 5, so 7 is dropped.
	 */
	private void createOrderLayout(Context context, int[] order) {
		linearLayout.add(SportListUtil.createBackGroudLayout(context));
		linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));
		int count = 1;
		for (int i = 0; i < order.length; i++) {
			// Sport time is placed before the other items wherever it appears in the order.
			if (2 == order[i] && count < 5) {
				linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
				linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
				++count;
			}
		}

		// A second pass adds the remaining items in order and skips id 2, which the pass above has
		// already handled.
		for (int i = 0; i < order.length && count < 5; i++) {
			if (2 == order[i])
				continue;
			Log.i("CCWatchService", "add view " + order[i] + " position " + count);
			createItemLayout(context, order[i], count);
			++count;
		}
	}

	/**
	 * Reads sport/num_0.png to num_9.png and time_0.png to time_9.png; it runs before createLayout
	 * so the arrays are filled when handed to the views.
	 */
	private void init_num_mem()
	{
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
		// No binding clients; the service only works through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("CCWatchService", "onCreate ---------------!");
		mContext = this;
        // With six items, CrossContryLayout6 supplies the whole clock, so the digit images and
        // layout here are never built.
        if ( 6 == SportListUtil.getSlptSportItemCount(mContext))
       	{
       		mSlptClock = new CrossContryLayout6(mContext);
       	}
       	else
       	{
       		init_num_mem();
       		createLayout(mContext);
       	}
	}

	@Override
	public void onDestroy() {
		Log.d("CCWatchService", "onDestroy ---------------!");
		try {
			// Releases the clock service connection; any failure is printed so that
			// super.onDestroy still runs.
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
			// Read before bindService, because onServiceConnected applies this value.
			clockPeriod = intent.getIntExtra("clockperiod", 0);
			mSlptClockClient.bindService(CrossContryWatchService.this, "CCWatchService", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Asks the system to deliver the last intent again after a restart, so the clock period is
		// restored.
		return START_REDELIVER_INTENT;
	}
}
