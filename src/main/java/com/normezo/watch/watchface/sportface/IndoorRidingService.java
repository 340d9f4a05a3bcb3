/*
 * Builds an always-on sport watch face for indoor riding and hands it to a clock client service.
 * onCreate loads two sets of digit images, arranges a fixed tree of views, attaches the images to
 * them and wraps the finished root layout in an SlptClock. Each start command stores the
 * "clockperiod" extra and binds the shared client. Once the client connects, the callback tries to
 * enable that clock and, only if it succeeds, pushes the period, sport mode, hour format and
 * measurement. A disconnect triggers a fresh bind with the same callback.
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

public class IndoorRidingService extends Service{

    /**
     * One client instance is shared by onStartCommand, the callback and onDestroy, so the same
     * object is bound and later unbound.
     */
    private SlptClockClient mSlptClockClient = new SlptClockClient();
    /**
     * Filled from the start intent (0 when the extra is absent) and read only when the connection
     * callback fires.
     */
    private int clockPeriod;
    private Context mContext;
    private SlptClock mSlptClock;
    /**
     * Digit tables indexed by digit value 0 to 9, filled by init_num_mem. time_num feeds the
     * wall-clock digits and value_num feeds every sport readout.
     */
    private byte[][] time_num = new byte[10][];
    private byte[][] value_num = new byte[10][];
    /**
     * Root of the view tree despite its name; it is an absolute layout and becomes the content of
     * mSlptClock.
     */
    public SlptAbsoluteLayout linearLayout= new SlptAbsoluteLayout();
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
     * slptBgView1 is the full background, slptBgView2 is an alternative image for the heart-rate
     * band, and slptBgView3 to slptBgView6 are banners sharing one strip below it.
     */
    public SlptPictureView slptBgView1 = new SlptPictureView();
    public SlptPictureView slptBgView2 = new SlptPictureView();
    public SlptPictureView slptBgView3 = new SlptPictureView();
    public SlptPictureView slptBgView4 = new SlptPictureView();
    public SlptPictureView slptBgView5 = new SlptPictureView();
    public SlptPictureView slptBgView6 = new SlptPictureView();
    public SlptCaloriesView caloriesView = new SlptCaloriesView();
    public SlptHeartRateSview heartRateSview = new SlptHeartRateSview();

    /**
     * Image bytes read from assets in initDefaultSettings, one array per background or banner
     * view.
     */
    private byte[] slptBgView1Mem = null;
    private byte[] slptBgView2Mem = null;
    private byte[] slptBgView3Mem = null;
    private byte[] slptBgView4Mem = null;
    private byte[] slptBgView5Mem = null;
    private byte[] slptBgView6Mem = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Any exception here is caught and printed, including one from a null intent, and the bind
        // is then skipped for this start.
        try{
            int period = intent.getIntExtra("clockperiod", 0);
            this.clockPeriod = period;
            mSlptClockClient.bindService(this, "IndoorRidingService", callback);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Asks Android to restart the service after the process is killed and to redeliver the
        // last intent, so the period and the bind are restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        Log.d("IndoorRidingService", "onCreate ---------------!");
        mContext = this;
        // Order matters: the digit tables must be loaded before initDefaultSettings hands them to
        // the digit views, and the SlptClock is built only after the tree is complete.
        init_num_mem();
        initLayout();
        initDefaultSettings(mContext);
        mSlptClock = new SlptClock(linearLayout);
    }

    @Override
    public void onDestroy() {
        Log.d("IndoorRidingService", "onDestroy ---------------!");
        try{
            // Guarded so that a failing unbind still lets super.onDestroy run.
            mSlptClockClient.unbindService(mContext);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs as a started service.
        return null;
    }

    SlptClockClient.Callback callback = new SlptClockClient.Callback() {
        @Override
        public void onServiceConnected() {
            // When enabling fails, nothing else is configured and the failure is only logged.
            if (!mSlptClockClient.tryEnableClock(mSlptClock)) {
                Log.i("IndoorRidingService", "write slpt watch face error, unlock service");
            }else{

                mSlptClockClient.setClockPeriod(clockPeriod);
                Log.i("IndoorRidingService", "set clock period " + clockPeriod+ " success");

                mSlptClockClient.enableSportMode();
                Log.i("IndoorRidingService", "enable clock format 24 " + DateFormat.is24HourFormat(mContext));
                // 1 selects the 24-hour format, 0 the 12-hour format
                mSlptClockClient.setHourFormat(DateFormat.is24HourFormat(mContext) ? 1 : 0);
                mSlptClockClient.enableSlpt();

                mSlptClockClient.setMeasurement(Util.getMeasurement(mContext));
                Log.i("IndoorRidingService", "enable slpt success");
            }

        }

        @Override
        public void onServiceDisconnected() {
            Log.d("IndoorRidingService", "slpt clock service has crashed");
            try {
                // Rebinding with the same callback means a reconnect runs onServiceConnected again
                // with the same mSlptClock and the stored period.
                mSlptClockClient.bindService(mContext, "IndoorRidingService", callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initDefaultSettings(Context context) {
        // When true, the background and banner images are taken from the "sport/en/" asset folder,
        // which holds text-bearing variants; the digit and separator images are shared.
        boolean needEn = Util.needEnAssets();
        linearLayout.background.color = Color.BLACK;

        SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");
        SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");
        SimpleFile.readFileFromAssets(mContext, "sport/num_second.png");
        // One colon image serves both separators of the sport time.
        byte[] colonPic = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
        byte[] time_seq = SimpleFile.readFileFromAssets(mContext, "sport/time_seq.png");

        sportTimeHSepView.setImagePicture(colonPic);
        // The separators are centred on both axes within their own slot.
        sportTimeHSepView.centerHorizontal = 1;
        sportTimeHSepView.centerVertical   = 1;
        sportTimeMSepView.setImagePicture(colonPic);
        sportTimeMSepView.centerHorizontal = 1;
        sportTimeMSepView.centerVertical   = 1;
        timeSepView.setImagePicture(time_seq);
        timeSepView.centerHorizontal = 1;
        timeSepView.centerVertical   = 1;

        slptBgView1Mem = SimpleFile.readFileFromAssets(context, needEn?"sport/en/sport_slpt_riding_bg.png":"sport/sport_slpt_riding_bg.png");
        slptBgView1.setImagePicture(slptBgView1Mem);
        slptBgView2Mem = SimpleFile.readFileFromAssets(context, "sport/num_invalid.png");
        slptBgView2.setImagePicture(slptBgView2Mem);
        // Views 2 to 6 each get their image first and are then passed to a matching SlptSportUtil
        // setter.
        SlptSportUtil.setHeartRateInvalidView(slptBgView2);
        slptBgView3Mem = SimpleFile.readFileFromAssets(context, needEn?"sport/en/sport_slpt_heart_burning_long.png":"sport/sport_slpt_heart_burning_long.png");
        slptBgView3.setImagePicture(slptBgView3Mem);
        SlptSportUtil.setHeartRateBurningView(slptBgView3);
        slptBgView4Mem = SimpleFile.readFileFromAssets(context, needEn?"sport/en/sport_slpt_heart_hight_long.png":"sport/sport_slpt_heart_hight_long.png");
        slptBgView4.setImagePicture(slptBgView4Mem);
        SlptSportUtil.setHeartRateHighView(slptBgView4);
        slptBgView5Mem = SimpleFile.readFileFromAssets(context, needEn?"sport/en/sport_slpt_heart_strength_hight_long.png":"sport/sport_slpt_heart_strength_hight_long.png");
        slptBgView5.setImagePicture(slptBgView5Mem);
        SlptSportUtil.setHeartrateStrength(slptBgView5);
        slptBgView6Mem = SimpleFile.readFileFromAssets(context, needEn?"sport/en/sport_slpt_heart_aerobic_long.png":"sport/sport_slpt_heart_aerobic_long.png");
        slptBgView6.setImagePicture(slptBgView6Mem);
        SlptSportUtil.setHeartrateAerobic(slptBgView6);

        // All four clock digit views share the single time_num table, and all sport, heart-rate
        // and calorie views share value_num.
        hourHView.setImagePictureArray(time_num);
        hourLView.setImagePictureArray(time_num);
        minuteHView.setImagePictureArray(time_num);
        minuteLView.setImagePictureArray(time_num);

        sportHView.setImagePictureArray(value_num);
        sportMView.setImagePictureArray(value_num);
        sportSView.setImagePictureArray(value_num);

        heartRateSview.setImagePictureArray(value_num);
        caloriesView.setImagePictureArray(value_num);
    }

    private void initLayout() {
        // The battery view is added first, so it sits to the left of the hour digits in this row.
        SlptViewComponent batteryView = SportListUtil.getBatteryView(mContext);
        timeLinearLayout.add(batteryView);
        timeLinearLayout.add(hourHView);
        timeLinearLayout.add(hourLView);
        timeLinearLayout.add(timeSepView);
        timeLinearLayout.add(minuteHView);
        timeLinearLayout.add(minuteLView);
        // Right padding of 6 keeps a gap before the first hour digit.
        batteryView.padding.right = 6;
        batteryView.alignParentY = 1;
        // The clock row starts at y 10 and is 320 wide. Every row in this method uses alignX 2.
        timeLinearLayout.setStart(0, 10);
        timeLinearLayout.setRect(320, 0x7ffffffe);
        timeLinearLayout.alignX = 2;

        sportTimeValueLayout.add(sportHView);
        sportTimeValueLayout.add(sportTimeHSepView);
        sportTimeValueLayout.add(sportMView);
        sportTimeValueLayout.add(sportTimeMSepView);
        sportTimeValueLayout.add(sportSView);
        // Vertical bands: sport time from y 43 (height 56), calories from y 128 and heart rate
        // from y 216 (height 56 each), then the banner strip from y 275 (height 22).
        sportTimeValueLayout.setStart(0, 43);
        sportTimeValueLayout.setRect(320, 56);
        sportTimeValueLayout.alignX = 2;

        this.caloriesView.setStart(0, 128);
        this.caloriesView.setRect(320, 56);
        this.caloriesView.alignX = 2;

        this.heartRateSview.setStart(0, 216);
        this.heartRateSview.setRect(320, 56);
        this.heartRateSview.alignX = 2;

        // slptBgView2 occupies exactly the same rectangle as heartRateSview.
        this.slptBgView2.setStart(0, 216);
        this.slptBgView2.setRect(320, 56);
        this.slptBgView2.alignX = 2;

        // The four banners are stacked on one identical rectangle.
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

        // Children are added in this order. slptBgView2 comes last, after the heart-rate readout
        // it overlaps.
        linearLayout.add(this.slptBgView1); //background
        linearLayout.add(this.timeLinearLayout);
        linearLayout.add(this.sportTimeValueLayout);
        linearLayout.add(this.caloriesView);
        linearLayout.add(this.heartRateSview);
        linearLayout.add(this.slptBgView3);
        linearLayout.add(this.slptBgView4);
        linearLayout.add(this.slptBgView5);
        linearLayout.add(this.slptBgView6);
        linearLayout.add(this.slptBgView2);
    }

    private void init_num_mem() {
        // Loads "sport/num_0.png" to "sport/num_9.png" into value_num, and then "sport/time_0.png"
        // to "sport/time_9.png" into time_num, so each array index equals its digit.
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
