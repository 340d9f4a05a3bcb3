package com.normezo.watch.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemProperties;
import android.text.format.DateFormat;
import android.util.Log;

import com.normezo.watch.watchface.util.TypefaceManager;
import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.normezo.watch.watchface.widget.slpt.SlptCalorieWidget;
import com.normezo.watch.watchface.widget.slpt.SlptDateWidget;
import com.normezo.watch.watchface.widget.slpt.SlptDefaultWidget;
import com.normezo.watch.watchface.widget.slpt.SlptHeartRateWidget;
import com.normezo.watch.watchface.widget.slpt.SlptPowerWidget;
import com.normezo.watch.watchface.widget.slpt.SlptStepWidget;
import com.normezo.watch.watchface.widget.slpt.SlptTodayDistanceWidget;
import com.normezo.watch.watchface.widget.slpt.SlptTodayFloorWidget;
import com.normezo.watch.watchface.widget.slpt.SlptTotalDistanceWidget;
import com.normezo.watch.watchface.widget.slpt.SlptWeatherWidget;
import com.solvodor.iwds.slpt.PreDrawedPictureInfo;
import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.SlptClockClient;
import com.solvodor.iwds.slpt.view.core.PreDrawedPictureGroup;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;

import java.util.ArrayList;

/**
 * Base service of a face's low-power (SLPT) clock. Every start command builds the face's layout
 * anew and sends it to the watch's SLPT service: a face restarts its clock whenever what the
 * low-power screen shows must change. It binds its SlptClockClient once (a second bind ends the
 * process) and sends once connected; onDestroy unbinds. The layout is the 26WC one when the
 * watch's low-power display is of that kind (system property sys.slpt.display) and the face has
 * one, else the 8C one.
 */
public abstract class AbstractSlptClock extends Service {
    private static final String TAG = "AbstractSlptClock";

    private final SlptClockClient mSlptClockClient = new SlptClockClient();
    private final ArrayList<PreDrawedPictureGroup> mPictureGroups = new ArrayList<>();
    private boolean mBound;
    /** 1 = 24-hour, 0 = 12-hour, as SlptClockClient.setHourFormat takes it. */
    private int mHourFormat = 1;

    private final SlptClockClient.Callback mCallback = new SlptClockClient.Callback() {
        @Override
        public void onServiceConnected() {
            sendClock();
        }

        @Override
        public void onServiceDisconnected() {
            Log.d(TAG, "slpt clock service has crashed");
            try {
                mSlptClockClient.bindService(AbstractSlptClock.this, getClass().getSimpleName(), mCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected abstract SlptLayout createClockLayout8C();

    protected abstract SlptLayout createClockLayout26WC();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TypefaceManager.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mBound) {
            mBound = true;
            mSlptClockClient.bindService(this, AbstractSlptClock.this.getClass().getSimpleName(), mCallback);
        } else if (mSlptClockClient.serviceIsConnected()) {
            sendClock();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (Util.mLock) {
            mSlptClockClient.unbindService(this);
        }
        super.onDestroy();
    }

    /**
     * Builds and sends on a thread of its own under Util.mLock, the lock the other SLPT clients
     * take, so sends never overlap each other or the unbind.
     */
    private void sendClock() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Util.mLock) {
                    if (!mSlptClockClient.serviceIsConnected()) {
                        return;
                    }
                    mHourFormat = DateFormat.is24HourFormat(AbstractSlptClock.this) ? 1 : 0;
                    SlptLayout layout = "26WC".equals(SystemProperties.get("sys.slpt.display"))
                            ? createClockLayout26WC() : null;
                    if (layout == null) {
                        layout = createClockLayout8C();
                    }
                    if (!mSlptClockClient.tryEnableClock(new SlptClock(layout))) {
                        Log.i(TAG, "unable to enable watchface");
                        return;
                    }
                    mSlptClockClient.clearPictureGroup();
                    for (PreDrawedPictureGroup group : mPictureGroups) {
                        for (int i = 0; i < group.frames.length; i++) {
                            mSlptClockClient.writePreDrawedPicture(new PreDrawedPictureInfo(group.name, i, group.frames[i]));
                        }
                    }
                    mSlptClockClient.setHourFormat(mHourFormat);
                    mSlptClockClient.setMeasurement(Util.getMeasurement(AbstractSlptClock.this));
                    mSlptClockClient.enableSlpt();
                }
            }
        }).start();
    }

    /** Called while the layout is built: the hour format sent with it (0 = 12-hour, 1 = 24-hour). */
    protected void setHourFormat(int hourFormat) {
        mHourFormat = hourFormat;
    }

    /** Forgets the picture groups of the last build. */
    protected void clearDrawdPictureGroup() {
        mPictureGroups.clear();
    }

    /** A group of pre-drawn frames that the layout's predrawed views use, sent with the layout. */
    protected void addDrawedPictureGroup8C(PreDrawedPictureGroup group) {
        mPictureGroups.add(group);
    }

    /**
     * The low-power twin of a data widget of the face's configuration, at the same place and size
     * as AbstractWatchFace draws it; null for a type without one.
     */
    protected SlptViewComponent getDataWidget(WatchFaceConfigTemplate.DataWidgetConfig config) {
        int x = config.getX();
        int y = config.getY();
        int model = config.getModel();
        int width = model == 1 || config.getDataType() == 6 ? 120 : 84;
        int height = model == 1 ? 21 : 84;
        SlptDefaultWidget widget;
        switch (config.getDataType()) {
            case 1:
                widget = new SlptStepWidget(this, x, y, width, height, model);
                break;
            case 2:
                widget = new SlptTodayDistanceWidget(this, x, y, width, height, model);
                break;
            case 3:
                widget = new SlptTotalDistanceWidget(this, x, y, width, height, model);
                break;
            case 4:
                widget = new SlptCalorieWidget(this, x, y, width, height, model);
                break;
            case 5:
                widget = new SlptHeartRateWidget(this, x, y, width, height, model);
                break;
            case 6:
                if (Util.needEnAssets() && model == 3) {
                    return null;
                }
                widget = new SlptDateWidget(this, x, y, width, height, model);
                break;
            case 8:
                widget = new SlptWeatherWidget(this, x, y, width, height, model);
                break;
            case 10:
                widget = new SlptPowerWidget(this, x, y, width, height, model);
                break;
            case 12:
                widget = new SlptTodayFloorWidget(this, x, y, width, height, model);
                break;
            default:
                return null;
        }
        return widget.getWidgetView();
    }
}
