/*
 * Runs as an Android service that builds a low-power sport watch face and hands it to the clock
 * service reached through SlptClockClient. onCreate picks the clock: with a sport item count of 6
 * it uses SportScreenLayout6, otherwise it loads the digit images and assembles an absolute layout
 * from the saved item order or the default one. onStartCommand stores the clock period from the
 * intent and binds the client. The callback then enables mSlptClock and pushes period, sport mode,
 * hour format and measurement, relying on onCreate having built the clock first. A disconnect
 * triggers a fresh bind with the same callback.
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

public class SportWatchService extends Service {

    /**
     * Set in onCreate and used later by onDestroy and the callback.
     */
    private Context context;
    private SlptClock mSlptClock;
    private int clockPeriod;
    private SlptClockClient mSlptClockClient = new SlptClockClient();
    public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();

    /**
     * Ten digit images each, indexed by digit: time_num for the system clock, value_num for sport
     * figures; init_num_mem fills them.
     */
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];

    /**
     * Adds the header (background, system time, sport time and its title), then one value and
     * title per id in SportListUtil.mRunningInfoOrder from slot 2, skipping id 2. Ids with no case
     * in createItemLayout add nothing but still use a slot: for {1, 2, 3}, distance gets slot 2
     * and pace slot 3.
     */
    private void createDefaultLayout(Context cnt) {

        int i;

        linearLayout.add(SportListUtil.createBackGroudLayout(cnt));
        linearLayout.add(SportListUtil.createSystemTimeLayout(cnt, time_num));
        linearLayout.add(SportListUtil.createSportTimeLayout(cnt, value_num));
        linearLayout.add(SportListUtil.createSportTimeTitlLayout(cnt));

        int position = 2;
        for (i = 0; i < SportListUtil.mRunningInfoOrder.length; i++) {

            // item 2 is the sport time, already added above
            if (2 == SportListUtil.mRunningInfoOrder[i])
                continue;

            createItemLayout(cnt, SportListUtil.mRunningInfoOrder[i], position);

            position++;
        }

        return;
    }

    /**
     * Adds one id's value view and title at a slot; titles use English assets when
     * Util.needEnAssets() is true, and unknown ids add nothing.
     */
    private void createItemLayout(Context cnt, int sportId, int position) {

        boolean enAssets = Util.needEnAssets();

        switch (sportId) {
            case 1:
                linearLayout.add(SportListUtil.createDistanceView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createDistanceTitleView(cnt, position, enAssets));

                break;
            case 3:
                linearLayout.add(SportListUtil.createPaceView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createPaceTitleView(cnt, position, enAssets));

                break;
            case 5:
                linearLayout.add(SportListUtil.createCalarieView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createCalarieTitleView(cnt, position, enAssets));

                break;
            case 4:
                linearLayout.add(SportListUtil.createHeartrateView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createHeartrateTitleView(cnt, position, enAssets));

                break;
            case 8:
                linearLayout.add(SportListUtil.createAvgPaceView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createAvgPaceTitleView(cnt, position, enAssets));

                break;
            case 6:
                linearLayout.add(SportListUtil.createSpeedView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createSpeedTitleView(cnt, position, enAssets));

                break;
            case 9:
                linearLayout.add(SportListUtil.createAvgSpeedView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createAvgSpeedTitleView(cnt, position, enAssets));

                break;
            case 7:
                linearLayout.add(SportListUtil.createStepFreqView(cnt, position, value_num));
                linearLayout.add(SportListUtil.createStepFreqTitleView(cnt, position, enAssets));

                break;
            default:
                break;
        }

        return;
    }

    private void createOrderLayout(Context cnt, int[] infoOrder) {

        int i;

        linearLayout.add(SportListUtil.createBackGroudLayout(cnt));
        linearLayout.add(SportListUtil.createSystemTimeLayout(cnt, time_num));

        // Slots 1 to 4 are available; each id 2 adds the sport time block first and uses a slot,
        // wherever it sits in the array. For {1, 2, 3, 4, 5}: sport time, then distance at 2, pace
        // at 3, heart rate at 4, and 5 is dropped.
        int position = 1;
        for (i = 0; i < infoOrder.length; i++) {

            if (position >= 5)
                break;

            if (2 == infoOrder[i]) {
                linearLayout.add(SportListUtil.createSportTimeLayout(cnt, value_num));
                linearLayout.add(SportListUtil.createSportTimeTitlLayout(cnt));

                position++;
            }
        }

        // Second pass places the other ids in array order until slot 5.
        for (i = 0; i < infoOrder.length; i++) {

            if (position >= 5)
                break;

            if (2 == infoOrder[i])
                continue;

            Log.i("slptSportSview", "add view " + infoOrder[i] + " position " + position);

            createItemLayout(cnt, infoOrder[i], position);

            position++;
        }

        return;
    }

    private void createLayout(Context cnt) {
        int[] order;
        String sportItemOrder = SportListUtil.getSportItemOrder(cnt, 1);
        order = SportListUtil.parseStringToOrder(sportItemOrder);
        // A null parse result falls back to the default order.
        if (order == null)
            createDefaultLayout(cnt);
        else
            createOrderLayout(cnt, order);

        mSlptClock = new SlptClock(linearLayout);

        return;
    }

    /**
     * onCreate runs this before createLayout, so the digit arrays are filled when views receive
     * them.
     */
    private void init_num_mem() {

        int i;

        for (i = 0; i < 10; i++) {

            String fileName = String.format("sport/num_%d.png", i);

            value_num[i] = SimpleFile.readFileFromAssets(this, fileName);
        }

        for (i = 0; i < 10; i++) {

            String fileName = String.format("sport/time_%d.png", i);

            time_num[i] = SimpleFile.readFileFromAssets(this, fileName);
        }

        return;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        Log.d("slptSportSview", "onCreate ---------------!");

        context = this;

        // With six items SportScreenLayout6 becomes the clock, and the digit images and layout
        // here are not loaded.
        if (SportListUtil.getSlptSportItemCount(context) == 6) {
            mSlptClock = new SportScreenLayout6(context);
            return;
        }

        init_num_mem();

        createLayout(context);
    }

    @Override
    public void onDestroy() {
        Log.d("slptSportSview", "onDestroy ---------------!");

        try {
            mSlptClockClient.unbindService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        try {
            // Stored before binding because onServiceConnected reads it; a missing extra gives 0,
            // and any exception, including one from a null intent, is only printed and leaves the
            // client unbound.
            clockPeriod = intent.getIntExtra("clockperiod", 0);

            mSlptClockClient.bindService(this, "slptSportSview", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Android restarts a killed service with the last intent, restoring the clock period.
        return START_REDELIVER_INTENT;
    }

    SlptClockClient.Callback callback = new SlptClockClient.Callback() {

        @Override
        public void onServiceConnected() {

            boolean ret = mSlptClockClient.tryEnableClock(mSlptClock);
            // On failure nothing else is sent to the clock service.
            if (!ret) {
                Log.i("slptSportSview", "write slpt watch face error, unlock service");
                return;
            }

            mSlptClockClient.setClockPeriod(clockPeriod);
            Log.i("slptSportSview", "set clock period " + clockPeriod + " success");

            mSlptClockClient.enableSportMode();
            Log.i("slptSportSview", "enable clock format 24 "
                    + DateFormat.is24HourFormat(context));

            // Sends 1 for 24-hour and 0 for 12-hour, per the system setting.
            if (DateFormat.is24HourFormat(context))
                mSlptClockClient.setHourFormat(1);
            else
                mSlptClockClient.setHourFormat(0);

            mSlptClockClient.enableSlpt();

            mSlptClockClient.setMeasurement(Util.getMeasurement(context));
            Log.i("slptSportSview", "enable slpt success");

        }

        @Override
        public void onServiceDisconnected() {
            Log.d("slptSportSview", "slpt clock service has crashed");

            try {
                // Rebinding with the same callback reruns the whole enable sequence on reconnect.
                mSlptClockClient.bindService(context, "slptSportSview", callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
