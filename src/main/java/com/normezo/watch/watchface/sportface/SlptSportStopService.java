/*
 * Runs a started service that shows a stopped sport timer on the low-power clock. onStartCommand
 * reads a clock period and a stop time in seconds from the intent, then binds through
 * SlptClockClient. When the connection arrives, a worker thread enables mSlptClock under the
 * shared lock. It then passes the period and stop time, and turns on sport mode and the low-power
 * display. onCreate builds the view tree before any start command arrives: a background image
 * under one H:M:S row.
 */
package com.normezo.watch.watchface.sportface;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.SlptClockClient;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptSportHPauseView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMPauseView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSPauseView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class SlptSportStopService extends Service {
    /**
     * This monitor is taken from Util.mLock, so the enable steps on the worker thread and the
     * unbind in onDestroy run one at a time, along with any other code that locks the same object.
     */
    private final Object mLock = Util.mLock;
    private int clockPeriod;
    private Context mContext;

    /**
     * The stop time in seconds is stored by onStartCommand together with clockPeriod. Both are
     * read when the connection worker thread runs, not when the intent arrives.
     */
    private long stoptime;
    public SlptAbsoluteLayout linearLayout = new SlptAbsoluteLayout();
    public SlptLinearLayout timeLinearLayout = new SlptLinearLayout();
    
    SlptSportHPauseView sportHView = new SlptSportHPauseView();
    SlptSportMPauseView sportMView = new SlptSportMPauseView();
    SlptSportSPauseView sportSView = new SlptSportSPauseView();
    SlptPictureView timeSeqView1 = new SlptPictureView();
    SlptPictureView timeSeqView2 = new SlptPictureView();
    
    public SlptPictureView slptBgView1 = new SlptPictureView();
    private SlptViewComponent.Padding timeLayoutPadding = new SlptViewComponent.Padding();

    private byte[] slptBgView1Mem = null;

    /**
     * Holds ten digit strings indexed by digit value. setStringPictureArrayForAll hands them to
     * every cell of the timer row.
     */
    private String[] digitalNums = new String[]{
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
	};

    private SlptClock mSlptClock;
    private SlptClockClient mSlptClockClient = new SlptClockClient();
    
    /**
     * This callback is passed to every bindService call. A disconnect rebinds with this same
     * object, so each reconnect repeats the whole enable sequence.
     */
    SlptClockClient.Callback callback = new SlptClockClient.Callback() {
        @Override
        public void onServiceConnected() {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        // Period, stop time, sport mode and the low-power display are set only
                        // after tryEnableClock returns true. A false result is only logged, and
                        // the client stays unconfigured.
                        if (!(mSlptClockClient.tryEnableClock(mSlptClock))) {
                            Log.i("slptStopSview", "unable to enable watchface");
                        } else {
                            mSlptClockClient.setClockPeriod(clockPeriod);
                            mSlptClockClient.setSportStopTime(stoptime);
                            mSlptClockClient.enableSportMode();
                            mSlptClockClient.enableSlpt();
                        }
                    }
                }
            })).start();
        }

        @Override
        public void onServiceDisconnected() {
            Log.d("slptStopSview", "slpt clock service has crashed");
            try {
				// Any exception from rebinding is printed and swallowed, which leaves the service
				// without a connection until the next onStartCommand binds again.
				mSlptClockClient.bindService(mContext, "slptStopSview", callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Styles the views that initLayout has already placed. It sets a black root background, puts a
     * centered ':' glyph in both separator cells, and loads the stop background image. All five
     * timer cells get size 40 white text in the icomoon font.
     */
    private void initDefaultSettings(Context context){
        linearLayout.background.color = Color.BLACK;
        timeSeqView1.setStringPicture(':');
        timeSeqView1.centerHorizontal = 1;
        timeSeqView1.centerVertical = 1;
        timeSeqView2.setStringPicture(':');
        timeSeqView2.centerHorizontal = 1;
        timeSeqView2.centerVertical = 1;
        
        // When Util.needEnAssets() is true, the background is read from the sport/en/ folder;
        // otherwise the plain sport/ copy is used.
        slptBgView1Mem = SimpleFile.readFileFromAssets(
                context, Util.needEnAssets() ?
                "sport/en/sport_slpt_stop_bg.png" : "sport/sport_slpt_stop_bg.png");
        slptBgView1.setImagePicture(slptBgView1Mem);
        
        sportTypeface = Typeface.createFromAsset(context.getAssets(), "sport/icomoon.ttf");
        sportHView.setTextAttr(40, Color.WHITE, sportTypeface);
        sportMView.setTextAttr(40, Color.WHITE, sportTypeface);
        sportSView.setTextAttr(40, Color.WHITE, sportTypeface);
        timeSeqView1.setTextAttr(40, Color.WHITE, sportTypeface);
        timeSeqView2.setTextAttr(40, Color.WHITE, sportTypeface);
    }

    /**
     * Adds the background first and the timer row after it. It then wraps the root in mSlptClock,
     * which the connection callback later passes to tryEnableClock.
     */
    private void initLayout() {
        timeLinearLayout.add(sportHView);
        timeLinearLayout.add(timeSeqView1);
        timeLinearLayout.add(sportMView);
        timeLinearLayout.add(timeSeqView2);
        timeLinearLayout.add(sportSView);
        timeLinearLayout.setStringPictureArrayForAll(digitalNums);
        // The row is 320 wide, has an almost unbounded height and starts at y 100.
        timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
        timeLinearLayout.setStart(0, 100);
        timeLinearLayout.alignX = 2;

        linearLayout.add(slptBgView1);
        linearLayout.add(timeLinearLayout);
        
        mSlptClock = new SlptClock(linearLayout);
    }
    
    private Typeface sportTypeface;

    /**
     * Returning null means the service can't be bound; it runs only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("slptStopSview", "onCreate ---------------!");

        mContext = this;
        initLayout();
        initDefaultSettings(mContext);
    }

    @Override
    public void onDestroy() {
        Log.d("slptStopSview", "onDestroy ---------------!");
        
        try {
        	synchronized (mLock) {
        		// Unbinds under the shared lock, so this can't interleave with an enable sequence
        		// still running on the worker thread.
        		mSlptClockClient.unbindService(mContext);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        
        try {
        	// A missing extra falls back to period 1 and the current time in seconds; for example,
        	// 12345678 ms gives 12345. A null intent throws here, and the catch prints it, so no
        	// bind happens.
        	clockPeriod = intent.getIntExtra("clockperiod", 1);
	        stoptime = intent.getLongExtra("timestamp", System.currentTimeMillis() / 1000L);
	        Log.d("slptStopSview", "pause time " + stoptime + " clockPeriod " + clockPeriod);
			mSlptClockClient.bindService(this, "slptStopSview", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // START_REDELIVER_INTENT has the system restart the service with the same intent if the
        // process is killed. The stop time and period are then read again and the bind repeats.
        return START_REDELIVER_INTENT;
    }

}
