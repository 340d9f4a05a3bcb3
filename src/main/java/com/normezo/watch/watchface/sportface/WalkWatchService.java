/*
 * Builds a watch-face layout for the walking sport mode and hands it to a clock service through
 * SlptClockClient. On creation it either uses WalkScreenLayout6 when six items are configured, or
 * loads digit images from assets and assembles a SlptAbsoluteLayout from the saved item order (or
 * the default order) before wrapping it in a SlptClock. Each start command stores the clock period
 * from the intent and binds the client. Once connected, the callback enables the clock and applies
 * period, sport mode, hour format and measurement. It rebinds if the connection drops.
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

public class WalkWatchService extends Service
{

	/**
	 * Set to the service itself in onCreate; the callback and onDestroy rely on it.
	 */
	private Context mContext;
	
	private SlptClock mSlptClock;
	/**
	 * Read in onStartCommand before bindService, so it is set by the time onServiceConnected
	 * applies it; 0 when the intent has no extra.
	 */
	private int clockPeriod;
	private SlptClockClient mSlptClockClient = new SlptClockClient();

	public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();

	/**
	 * Ten entries each: index i holds the bytes of the asset image for digit i; filled by
	 * init_num_mem only on the non-six-item path, before the layout builders receive these arrays.
	 */
	private byte[ ][ ] time_num = new byte[10][ ];
	private byte[ ][ ] value_num = new byte[10][ ];

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is driven only through start
		// commands.
		return null;
	}

	
	SlptClockClient.Callback callback = new SlptClockClient.Callback() {
		@Override
		public void onServiceConnected() {

			// Period, mode, hour format and measurement are applied only when the clock was
			// accepted; otherwise only a log line is written.
			boolean state = mSlptClockClient.tryEnableClock(mSlptClock);
			
			if(state)
			{
				mSlptClockClient.setClockPeriod(clockPeriod);
				Log.i("WalkWatchService", "set clock period "+clockPeriod+" success");
				
				mSlptClockClient.enableSportMode();
				Log.i("WalkWatchService", "enable clock format 24 "+DateFormat.is24HourFormat(mContext));
				// 1: 24-hour format, 0: 12-hour format
				if(DateFormat.is24HourFormat(mContext)){
					mSlptClockClient.setHourFormat(1);
				}else{
					mSlptClockClient.setHourFormat(0);
				}
				
				mSlptClockClient.enableSlpt();
				mSlptClockClient.setMeasurement(Util.getMeasurement(mContext));
				Log.i("WalkWatchService", "enable slpt success");
			}
			else
			{
				Log.i("WalkWatchService", "write slpt watch face error, unlock service");
			}
		
		}

		@Override
		public void onServiceDisconnected() {
			Log.d("WalkWatchService", "slpt clock service has crashed");
			try
			{
				// Rebinding with the same callback makes a reconnect run onServiceConnected again,
				// so all settings are re-applied.
				mSlptClockClient.bindService(mContext, "WalkWatchService", callback);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	@Override
	public void onCreate()
	{
		Log.d("WalkWatchService", "onCreate ---------------!");
		mContext = this;
		
		// With exactly six items the prebuilt six-item layout is the clock and no digit images are
		// loaded here; any other count builds the layout from the stored order.
		if(SportListUtil.getSlptSportItemCount(mContext)==6){
			mSlptClock = new WalkScreenLayout6(mContext);
		}else{
			// Must run before createLayout, because the builders are given time_num and value_num.
			init_num_mem();
			createLayout(mContext);
		}
		 
	}
	
	/**
	 * Adds background, system time, sport time and its title, then every other id of
	 * mWalkingInfoOrder at slots from 2 upward; e.g. order {2,1,7} gives distance at slot 2 and
	 * steps at slot 3.
	 */
	private void createDefaultLayout(Context context){
		linearLayout.add(SportListUtil.createBackGroudLayout(context));
		linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));
		

		linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
		linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
			
		// Starts at 2, matching createOrderLayout where the sport time item raises count from 1 to
		// 2.
		int count = 2;
		int[] order = SportListUtil.mWalkingInfoOrder;
		for(int i = 0; i < order.length; i ++)
		{
			// 2 is the sport time item, already added above
			if(2 == order[i])
				continue;
			createItemLayout(context,order[i],count);
			count++;
		}
	}
	
	/**
	 * Ids 1, 3, 4, 5, 6 and 7 each add a value view and a title view at slot count; any other id
	 * adds nothing, yet both callers still increment count afterwards.
	 */
	private void createItemLayout(Context context,int sportType,int count){
		boolean isEnglis=Util.needEnAssets();
		switch (sportType) {
		case 7:
			linearLayout.add(SportListUtil.createSportStepView(context, count, value_num));
			linearLayout.add(SportListUtil.createSportStepTitleView(context, count,isEnglis));

			break;
		case 3:
			linearLayout.add(SportListUtil.createCalarieView(context, count, value_num));
			linearLayout.add(SportListUtil.createCalarieTitleView(context,count,isEnglis));
			break;
		case 4:
			linearLayout.add(SportListUtil.createHeartrateView(context, count, value_num));
			linearLayout.add(SportListUtil.createHeartrateTitleView(context,count,isEnglis));
			break;
		case 1:
			linearLayout.add(SportListUtil.createDistanceView(context, count, value_num));
			linearLayout.add(SportListUtil.createDistanceTitleView(context,count,isEnglis));
			break;
		case 5:
			linearLayout.add(SportListUtil.createSpeedView(context, count, value_num));
			linearLayout.add(SportListUtil.createSpeedTitleView(context,count,isEnglis));
			break;
		case 6:
			linearLayout.add(SportListUtil.createAvgSpeedView(context, count, value_num));
			linearLayout.add(SportListUtil.createAvgSpeedTitleView(context,count,isEnglis));
			break;
		
		default:
			break;
		}
	}
	
	
	private void createLayout(Context context){
		// 2 is the walking sport mode
		int[]order = SportListUtil.parseStringToOrder(SportListUtil.getSportItemOrder(context,2));
		// A null result from parseStringToOrder falls back to the default order.
		if(order==null){
			createDefaultLayout(context);
		}else{
			createOrderLayout(context,order);
		}
		// Wrapped only after every view has been added to linearLayout.
		mSlptClock = new SlptClock(linearLayout);
	}
	
	
	/**
	 * Sport time (id 2) is placed first wherever it sits in the list, then the rest in stored
	 * order; count stops at 5, so at most four items. E.g. {1,2,3,4,5,7}: sport time makes count
	 * 2, then 1, 3, 4 fill slots 2 to 4, and 5 and 7 are dropped.
	 */
	private void createOrderLayout(Context context,int[] orders){
		linearLayout.add(SportListUtil.createBackGroudLayout(context));
		linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));
		
		int count = 1;
		int length = orders.length;
		for(int i = 0 ; i<length; i++ ){
			if(count>=5){
				break;
			}
			if(orders[i]==2){
				linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
				linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
				count ++;
			}
		}
			
		// Second pass skips 2, since the first pass already added it.
		for(int i = 0 ; i<length; i++ ){
			if(count>=5){
				break;
			}
			 if(2 == orders[i]){
				 continue;
			 }
			Log.i("WalkWatchService", "add view "+orders[i]+" position "+count);
			createItemLayout(context,orders[i],count);
			count++;
		}
	}
	

	
	private void init_num_mem()
	{
		String dir_path;
		
		//value
		for(int i = 0; i < 10; i++)
		{	
			dir_path = String.format("sport/num_%d.png", i);
			value_num[i] = SimpleFile.readFileFromAssets(this , dir_path );
		}
		
		//time
		for(int i = 0; i < 10; i++)
		{	
			dir_path = String.format("sport/time_%d.png", i);
			time_num[i] = SimpleFile.readFileFromAssets(this , dir_path );
		}
		
	}
	
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		try
		{
			// Any exception here, including from reading the intent or binding, is caught and
			// logged, so the start command itself still returns.
			clockPeriod = intent.getIntExtra("clockperiod", 0);
			mSlptClockClient.bindService(this, "WalkWatchService", callback);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// If the process is killed, the system restarts the service with the last intent, so the
		// period is read again and binding is retried.
		return START_REDELIVER_INTENT;
	}

	

	@Override
	public void onDestroy()
	{
		Log.d("WalkWatchService", "onDestroy ---------------!");
		
		try
		{
			// A failed unbind is only logged, so super.onDestroy still runs.
			mSlptClockClient.unbindService(mContext);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
