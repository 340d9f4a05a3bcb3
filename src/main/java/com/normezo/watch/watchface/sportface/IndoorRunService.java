/*
 * Builds an always-on sport watch face for indoor running and hands it to a clock client service,
 * using the same start, bind and reconnect cycle as the riding face. onCreate picks the layout.
 * When six sport items are configured, it uses an IndroorLayout6 built from the context as the
 * clock. Otherwise it loads the digit tables and assembles an absolute layout, either in the
 * user's saved item order or in a default order. Each sport item code maps to a value view plus a
 * title view placed at a numbered position.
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

public class IndoorRunService extends Service{

    private SlptClockClient mSlptClockClient = new SlptClockClient();
    private int clockPeriod;
    private Context mContext;
    private SlptClock mSlptClock;
    public SlptAbsoluteLayout linearLayout= new SlptAbsoluteLayout();
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try{
            int period = intent.getIntExtra("clockperiod", 0);
            this.clockPeriod = period;
            mSlptClockClient.bindService(this, "IndoorRunService", callback);
        }catch(Exception e){
            e.printStackTrace();
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        Log.d("IndoorRunService", "onCreate ---------------!");
        mContext = this;
        // On this path, init_num_mem and createLayout are skipped, so the digit tables and
        // linearLayout stay empty.
        if(SportListUtil.getSlptSportItemCount(mContext) == 6 ){
            mSlptClock = new IndroorLayout6(mContext);
            return;
        }
        init_num_mem();
        createLayout(mContext);
    }

    @Override
    public void onDestroy() {
        Log.d("IndoorRunService", "onDestroy ---------------!");
        try{
            mSlptClockClient.unbindService(mContext);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createLayout(Context context){
        // A null parse result falls back to the default order. Otherwise the parsed item codes
        // drive placement.
        int[] sportItems = SportListUtil.parseStringToOrder(SportListUtil.getSportItemOrder(context, 4));
        if(sportItems == null){
            createDefaultLayout(context);
        }else{
            createOrderLayout(context, sportItems);
        }
        // Created only after every child has been added to linearLayout.
        mSlptClock =new SlptClock(linearLayout);
    }

    private void createDefaultLayout(Context context){
        linearLayout.add(SportListUtil.createBackGroudLayout(context));
        // The background, system time, sport time and its title are always added, so the numbered
        // item positions start at 2.
        linearLayout.add(SportListUtil.createSystemTimeLayout(context, time_num));
        linearLayout.add(SportListUtil.createSportTimeLayout(context, value_num));
        linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
        int viewPosition = 2;
        for(int i=0;i<SportListUtil.mIndoorRunningInfoOrder.length;i++){
            // Code 2 is skipped because the sport time was already added above. For an order of
            // {2,1,4}, code 1 goes to position 2 and code 4 to position 3. Unlike
            // createOrderLayout, this loop has no position cap.
            if(2 == SportListUtil.mIndoorRunningInfoOrder[i]){
                continue;
            }
            createItemLayout(context, SportListUtil.mIndoorRunningInfoOrder[i], viewPosition);
            viewPosition++;
        }
    }

    private void createOrderLayout(Context context, int[] sportItems){
        linearLayout.add(SportListUtil.createBackGroudLayout(context));
        linearLayout.add(SportListUtil.createSystemTimeLayout(context,time_num));

        // Positions run from 1, and both loops stop once viewPosition reaches 5. For {1,2,4,5,3},
        // the first loop adds the sport time and moves viewPosition to 2. The second loop then
        // places 1 at 2, 4 at 3 and 5 at 4, and drops 3. With no 2 in the list, items start at
        // position 1. A repeated 2 adds the sport time twice.
        int viewPosition = 1;
        //add default view
        for(int i=0;i<sportItems.length;i++){
            if(viewPosition >= 5) break;
            if(sportItems[i] == 2){
                linearLayout.add(SportListUtil.createSportTimeLayout(context,value_num));
                linearLayout.add(SportListUtil.createSportTimeTitlLayout(context));
                viewPosition++;

            }
        }

        //add order view
        for(int i=0;i<sportItems.length;i++){
            if(viewPosition >= 5) break;
            if(2 == sportItems[i]){
                continue;
            }
            Log.i("IndoorRunService", "add view " + sportItems[i] + " position "+ viewPosition);
            createItemLayout(context,sportItems[i], viewPosition);
            viewPosition++;
        }
    }

    private void createItemLayout(Context context, int sportItem, int viewPosition){
        // Title views receive the English-assets flag, while value views share value_num.
        boolean isEn = Util.needEnAssets();
        switch(sportItem){
        case 1:
            linearLayout.add(SportListUtil.createDistanceView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createDistanceTitleView(context, viewPosition, isEn));
            break;
        case 3:
            linearLayout.add(SportListUtil.createPaceView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createPaceTitleView(context, viewPosition, isEn));
            break;
        case 4:
            linearLayout.add(SportListUtil.createHeartrateView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createHeartrateTitleView(context, viewPosition, isEn));
            break;
        case 5:
            linearLayout.add(SportListUtil.createCalarieView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createCalarieTitleView(context, viewPosition, isEn));
            break;
        case 6:
            linearLayout.add(SportListUtil.createSpeedView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createSpeedTitleView(context, viewPosition, isEn));
            break;
        case 7:
            linearLayout.add(SportListUtil.createStepFreqView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createStepFreqTitleView(context, viewPosition, isEn));
            break;
        case 8:
            linearLayout.add(SportListUtil.createAvgPaceView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createAvgPaceTitleView(context, viewPosition, isEn));
            break;
        case 9:
            linearLayout.add(SportListUtil.createAvgSpeedView(context, viewPosition, value_num));
            linearLayout.add(SportListUtil.createAvgSpeedTitleView(context, viewPosition, isEn));
            break;
        // Code 2 and any unlisted code add nothing here.
        default:
        }
    }

    SlptClockClient.Callback callback = new SlptClockClient.Callback() {
        @Override
        public void onServiceConnected() {
            // On a failed enable nothing else is configured. On success, the period, sport mode,
            // 12/24-hour format (1 for 24-hour) and measurement are pushed before and after
            // enableSlpt, as in the riding face.
            if (!mSlptClockClient.tryEnableClock(mSlptClock)) {
                Log.i("IndoorRunService", "write slpt watch face error, unlock service");
            }else{
                mSlptClockClient.setClockPeriod(clockPeriod);
                Log.i("IndoorRunService", "set clock period " + clockPeriod+ " success");

                mSlptClockClient.enableSportMode();
                Log.i("IndoorRunService", "enable clock format 24 " + DateFormat.is24HourFormat(mContext));
                // 1 selects the 24-hour format, 0 the 12-hour format
                mSlptClockClient.setHourFormat(DateFormat.is24HourFormat(mContext) ? 1 : 0);
                mSlptClockClient.enableSlpt();

                mSlptClockClient.setMeasurement(Util.getMeasurement(mContext));
                Log.i("IndoorRunService", "enable slpt success");
            }

        }

        @Override
        public void onServiceDisconnected() {
            Log.d("IndoorRunService", "slpt clock service has crashed");
            try {
                // Rebinding with the same callback repeats the connect setup with the existing
                // mSlptClock.
                mSlptClockClient.bindService(mContext, "IndoorRunService", callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void init_num_mem() {
        // The arrays are indexed by digit value: num_0 to num_9 fill value_num, and time_0 to
        // time_9 fill time_num.
        for (int i = 0; i < 10; i++) {
            String fileName = String.format("sport/num_%d.png", i);

            value_num[i] = SimpleFile.readFileFromAssets(this, fileName);
        }
        for (int i = 0; i < 10; i++) {
            String fileName = String.format("sport/time_%d.png", i);
            time_num[i] = SimpleFile.readFileFromAssets(this, fileName);
        }
    }
}
