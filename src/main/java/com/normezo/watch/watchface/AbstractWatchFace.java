/*
 * Runs canvas watch faces that draw digital or analog time plus data widgets, and keeps a separate
 * SLPT clock service running next to the face. A subclass names its SLPT service class and
 * supplies an engine. BaseEngine owns a one-second redraw tick, observers for the unit, 12/24-hour
 * and at-watch-face settings, and a registry that maps an integer data type to one
 * WatchDataProvider and a list of listeners. Widgets register as listeners: the first listener of
 * a type creates its provider, removing the last one destroys it, and providers push values back
 * through BaseEngine.onDataUpdate. DigitalEngine and AnalogEngine add a one-time entry animation
 * before calling their subclass drawing hooks.
 */
package com.normezo.watch.watchface;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.animation.Interpolator;

import com.normezo.watch.companion.settings.WatchSettings;
import com.normezo.watch.watchface.util.SingletonWrapper;
import com.normezo.watch.watchface.util.TypefaceManager;
import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.normezo.watch.watchface.widget.AbsWatchFaceDataWidget;
import com.normezo.watch.watchface.widget.BatteryRemindDateWidget;
import com.normezo.watch.watchface.widget.DigitDateWidget;
import com.normezo.watch.watchface.widget.FatBurnDataWidget;
import com.normezo.watch.watchface.widget.HeartRateDateWidget;
import com.normezo.watch.watchface.widget.MileageDateWidget;
import com.normezo.watch.watchface.widget.TodayDistanceDateWidget;
import com.normezo.watch.watchface.widget.TodayFloorDateWidget;
import com.normezo.watch.watchface.widget.WalkDateWidget;
import com.normezo.watch.watchface.widget.WeatherDateWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractWatchFace extends CanvasWatchFaceService {
    /**
     * Period of the interactive redraw tick, 1000 ms. The handler also lines each tick up with the
     * next whole second of wall-clock time.
     */
    protected static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Ease-out curve 2t - t², fast at the start and slow at the end. It maps 0 to 0 and 1 to 1,
     * and at t = 0.5 it returns 0.75.
     */
    private static final Interpolator QUAD = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return -input * (input - 2);
        }
    };
    /**
     * Stronger ease-out, 1 - (t - 1)^4. At t = 0.5 it returns 1 - 0.0625 = 0.9375, so the analog
     * hands cover most of their sweep in the first half of the animation.
     */
    private static final Interpolator QUART = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return -((input -= 1) * (input * input * input) - 1);
        }
    };
    /**
     * Set to this service in onCreate. Providers and engine callbacks use it for receivers,
     * settings and SingletonWrapper lookups, so it is null until onCreate has run.
     */
    private Context mContext;
    /**
     * Start intent for the subclass's SLPT service, built in onCreate. Every path that restarts
     * the service checks it for null before calling startService again.
     */
    Intent mSlptService;
    private SlptWatchFaceReceiver mSlptWatchFaceReceiver;

    /**
     * Passes the status bar angle to Util. onUnbind sends -1.0 through this overload when the face
     * goes away.
     */
    protected void notifyStatusBarPosition(float degree) {
        Util.notifyStatusBarPositionUpdated(AbstractWatchFace.this, degree);
    }

    protected void notifyStatusBarPosition(float degree, float realDegree) {
        Util.notifyStatusBarPositionUpdated(AbstractWatchFace.this, degree, realDegree);
    }

    /**
     * Order matters here. The receiver and the shared started counter are set up before the SLPT
     * service starts, and Util.setCurrentSlpt records this face's SLPT class name, which onUnbind
     * later compares to decide whether to stop the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        TypefaceManager.init(this);

        mContext = this;
        mSlptWatchFaceReceiver = new SlptWatchFaceReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.normezo.watchface.SlptWatchService.disable.sportView");
        filter.addAction("com.normezo.watchface.SlptWatchService.enable.sportView");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction("com.normezo.intent.action.WATCHFACE_CONFIG_CHANGED");
        // Priority 1 affects only ordered broadcasts of these actions, placing this receiver among
        // the others that handle them.
        filter.setPriority(1);

        AbstractWatchFace.this.registerReceiver(mSlptWatchFaceReceiver, filter);

        // Static counter kept in Util. It is incremented here and in the receiver's disable
        // branch, and decremented once in onUnbind.
        Util.sHasWatchFaceStarted++;

        mSlptService = new Intent(AbstractWatchFace.this, slptClockClass());
        AbstractWatchFace.this.startService(mSlptService);
        Util.setCurrentSlpt(AbstractWatchFace.this, slptClockClass().getSimpleName());
        Log.i(getClass().getSimpleName(), "start SLPT Service [ "
                + slptClockClass() + " ] : ");
    }

    /**
     * Undoes onCreate. It decrements the counter and stops the SLPT service only when the name
     * returned by Util.getCurrentSlpt differs from this face's SLPT class; if the names match, the
     * service keeps running after unbind. It then resets the status bar position to -1 and drops
     * the receiver.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Util.sHasWatchFaceStarted--;
        if (mSlptService != null &&
                !slptClockClass().getSimpleName().equals(Util.getCurrentSlpt(mContext))) {
            boolean result = AbstractWatchFace.this.stopService(mSlptService);
            Log.i(getClass().getSimpleName(), "Stop SLPT Service [ "
                    + slptClockClass() + " ] : " + result);
        }

        notifyStatusBarPosition(-1.0f);

        AbstractWatchFace.this.unregisterReceiver(mSlptWatchFaceReceiver);
        return super.onUnbind(intent);
    }

    /**
     * Subclass hook that names the AbstractSlptClock service for this face. It is called several
     * times and must return the same class each time, because its simple name is stored and later
     * compared.
     */
    protected abstract Class<? extends AbstractSlptClock> slptClockClass();

    /**
     * Handles the four actions registered in onCreate. The disable action, a locale change and a
     * config change fall through to another startService call on the SLPT service when its intent
     * exists. The enable action only logs, and any other action is ignored.
     */
    public class SlptWatchFaceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.normezo.watchface.SlptWatchService.disable.sportView")) {
                Log.v("HmWatchFace", "enable clock slpt view");
                // Only this branch increments the shared started counter; the receiver never
                // decrements it.
                Util.sHasWatchFaceStarted++;
                if (mSlptService == null)
                    return;
            } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Log.v("HmWatchFace", "change local new slpt watchface");
                if (mSlptService == null)
                    return;
            } else if (intent.getAction().equals("com.normezo.watchface.SlptWatchService.enable.sportView")) {
                Log.v("HmWatchFace", "disenable clock slpt view");
                return;
            } else if ("com.normezo.intent.action.WATCHFACE_CONFIG_CHANGED".equals(intent.getAction())) {
                Log.v("HmWatchFace", "change watchface config");
                if (mSlptService == null)
                    return;
            } else
                return;

            AbstractWatchFace.this.startService(mSlptService);
        }
    }

    /**
     * Engine for digital faces. It splits the Calendar into int fields, follows the 12/24-hour
     * setting, runs a one-time count-up animation from 10:09:30 to the current time, and then
     * calls onDrawDigital on every frame.
     */
    public abstract class DigitalEngine extends BaseEngine {
        /**
         * Flipped by every interactive tick through onTimeUpdate, so while the timer runs it
         * alternates between true and false once per second.
         */
        boolean mDrawTimeIndicator = true;
        /**
         * Becomes true when the entry animation ends and is never reset, so the animation plays
         * only once per engine. initAnim is true while the animation is running.
         */
        private boolean init;
        private boolean initAnim;
        /**
         * Start values of the entry animation. Frames show 10:09:30 until the animator's 800 ms
         * start delay has passed.
         */
        private int animSec = 30;
        private int animMin = 9;
        private int animHor = 10;
        public DigitalEngine() {
            super();
        }

        @Override
        public void onDrawWatchFace(Canvas canvas, float width, float height,
                                    float centerX, float centerY, Calendar time) {
            // getHourFormat returns 1 for 12-hour mode, a value derived from
            // DateFormat.is24HourFormat by the time format observer.
            boolean hourFormat = getHourFormat() == 1;

            int second = time.get(Calendar.SECOND);
            int minute = time.get(Calendar.MINUTE);
            int hour;
            int amPm = -1;

            // In 12-hour mode Calendar.HOUR gives 0..11 and 0 becomes 12, so 00:15 shows hour 12
            // with AM_PM 0. In 24-hour mode HOUR_OF_DAY gives 0..23 and amPm is passed as 11.
            if (hourFormat) {
                hour = time.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
                amPm = time.get(Calendar.AM_PM);
            } else {
                hour = time.get(Calendar.HOUR_OF_DAY);
                amPm = 11;
            }

            int year =  time.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so adding 1 gives 1..12.
            int month = time.get(Calendar.MONTH) + 1;
            int day = time.get(Calendar.DAY_OF_MONTH);
            int week = time.get(Calendar.DAY_OF_WEEK);

            // Entry animation on first draw
            if(!init) {
                // The first draw only starts the animator, requests another frame and returns
                // without drawing anything. Later draws before the end callback use the animated
                // fields instead of the real time.
                if(!initAnim) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(getInitAnimDuration());
                    valueAnimator.setStartDelay(800);
                    valueAnimator.setInterpolator(QUAD);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            init = true;
                            initAnim = false;
                        }
                    });

                    // Targets are captured once, at the start. The second target is one past the
                    // current second, so a current second of 59 animates to 60. With second 45
                    // (target 46) and an eased value of 0.5, animSec = (46 - 30) * 0.5 + 30 = 38.
                    final int tSec = second + 1;
                    final int tMin = minute;
                    final int tHor = hour;
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // The int cast truncates, so intermediate values move in whole units.
                            // The hour counts down when the current hour is below 10, for example
                            // from 10 to 3.
                            animSec = (int) ((tSec-30)*value + 30);
                            animMin = (int) ((tMin-9)*value + 9);
                            animHor = (int) ((tHor-10)*value + 10);
                            // Each animator frame requests a redraw. This keeps onDrawWatchFace
                            // running at animation speed rather than waiting for the one-second
                            // tick.
                            invalidate();
                        }
                    });
                    valueAnimator.start();
                    initAnim = true;

                    invalidate();
                    return;

                } else {
                    // Reached only while the animator is running and has not yet ended. It
                    // replaces the real time with the animated values.
                    second = animSec;
                    minute = animMin;
                    hour = animHor;
                }
            }

            onDrawDigital(canvas, width, height, centerX, centerY, second, minute, hour,
                    year, month, day, week, amPm);
        }


        /**
         * The default hook only draws the widgets. A subclass that overrides it and still wants
         * widgets must call onDrawWidgets itself.
         */
        protected void onDrawDigital(Canvas canvas, float width, float height,
                                     float centerX, float centerY, int second, int minute, int hour,
                                     int year, int month, int day, int week, int amPm) {
            onDrawWidgets(canvas);
        }

        /**
         * The tick handler calls this only on ticks that schedule a next tick, so the flag stops
         * flipping in ambient mode or while hidden.
         */
        @Override
        protected void onTimeUpdate() {
            mDrawTimeIndicator = !mDrawTimeIndicator;
        }

        /**
         * Duration in ms of the digital entry animation. Overriding it affects only DigitalEngine;
         * AnalogEngine uses a fixed 500 ms.
         */
        protected int getInitAnimDuration() {
            return 500;
        }
    }

    /**
     * Engine for analog faces. It converts the time to hand angles in degrees clockwise from 12,
     * runs a one-time eased sweep from the 10:09:30 pose, and then calls onDrawAnalog with the
     * angles.
     */
    public abstract class AnalogEngine extends BaseEngine {
        private boolean init = false;
        private boolean initAnim = false;
        /**
         * Start angles of the sweep: 30 s × 6 = 180, 9 min × 6 = 54 and 10 h × 30 = 300.
         */
        private float animSecRot = 180;
        private float animMinRot = 54;
        private float animHorRot = 300;

        public AnalogEngine() {
            super();
        }

        @Override
        public void onDrawWatchFace(Canvas canvas, float width, float height,
                                    float centerX, float centerY, Calendar time) {
            int second = time.get(Calendar.SECOND);
            int minute = time.get(Calendar.MINUTE);
            // Calendar.HOUR is 0..11, so noon and midnight both give an hour angle of 0.
            int hour = time.get(Calendar.HOUR);

            float realSecondRotation = second * 6;
            float realMinuteRotation = minute * 6;

            // Thirty degrees per hour plus a minute offset in integer math. minute / 12 is 0..4
            // and each step adds 6 degrees. At 3:25 this gives 3 × 30 + (25 / 12 = 2) × 6 = 102
            // degrees.
            float realHourRotation = hour * 5 * 6 + (minute / 12 * 6);
            float secondRotation = realSecondRotation;
            float minuteRotation = realMinuteRotation;
            float hourRotation = realHourRotation;

            // Entry animation on first draw
            if(!init) {
                if (!initAnim) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(500);
                    valueAnimator.setStartDelay(800);
                    valueAnimator.setInterpolator(QUART);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            init = true;
                            initAnim = false;
                        }
                    });

                    // The second hand targets one tick past the current second, 6 degrees on. The
                    // minute and hour hands target their current angles.
                    final float tSecRot = realSecondRotation + 6;
                    final float tMinRot = realMinuteRotation;
                    final float tHorRot = realHourRotation;
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Linear interpolation from the start pose. At minute 30 (180 degrees)
                            // and an eased value of 0.5, the minute hand is at (180 - 54) × 0.5 +
                            // 54 = 117. An hour target of 102 moves the hour hand down from 300
                            // and passes 201 at 0.5.
                            animSecRot = (tSecRot-180)*value + 180;
                            animMinRot = (tMinRot-54)*value + 54;
                            animHorRot = (tHorRot-300)*value + 300;
                            invalidate();
                        }
                    });
                    valueAnimator.start();
                    initAnim = true;

                    invalidate();

                    // As in the digital engine, the first draw only starts the animator and
                    // returns, so nothing is drawn on that frame.
                    return;

                }else{
                    secondRotation = animSecRot;
                    minuteRotation = animMinRot;
                    hourRotation = animHorRot;
                }
            }
            onDrawAnalog(canvas, width, height, centerX, centerY,
                    secondRotation, minuteRotation, hourRotation);
        }

        /**
         * The default hook only draws the widgets, and the angles go unused. Overrides that want
         * widgets must call onDrawWidgets.
         */
        protected void onDrawAnalog(Canvas canvas, float width, float height,
                                    float centerX, float centerY,
                                    float secondRotation, float minutesRotation, float hoursRotation) {
            onDrawWidgets(canvas);
        }
    }

    /**
     * Shared engine state. It drives a one-second redraw tick while visible and interactive,
     * watches three settings, clips drawing to a fixed circle, and keeps the registry that links
     * data types to providers and listeners.
     */
    public abstract class BaseEngine extends CanvasWatchFaceService.Engine {
        private final static int MSG_UPDATE_TIME = 0;
        private Path mClip = new Path();
        Calendar mCalendar;
        private int mMeasurement;
        boolean mLowBitAmbient;
        boolean mMute;
        boolean mRegisteredTimeZoneReceiver = false;
        private boolean mIsAtWatchFace = false;
        /**
         * Built with the no-argument Handler constructor, so it runs on the looper of the thread
         * that creates the engine. Settings observers and providers post their work here to get it
         * onto that thread.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Each tick redraws and then schedules the next tick at the next whole second; at
                // 12:00:05.250 the delay is 1000 - 250 = 750 ms. When the face is hidden or in
                // ambient mode the chain stops here, and updateTimer starts it again.
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if(Log.isLoggable("HmWatchFace", Log.VERBOSE)) {
                            Log.v("HmWatchFace", "updating time");
                        }
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            // updateTimer() removes messages by the same code, so only one
                            // chain of ticks exists.
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                            onTimeUpdate();
                        }
                        break;
                }
            }
        };
        /**
         * Registered only while the face is visible. It keeps mCalendar in the device's current
         * time zone and redraws.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };

        /**
         * The observer below removes any pending copy before posting this, so a burst of setting
         * changes leads to one read on the handler thread.
         */
        private Runnable mAtWatchFaceCallback = new Runnable() {
            @Override
            public void run() {
                updateAtWatchFaceValue();
            }
        };

        /**
         * ContentObserver(null) has no handler, so onChange may arrive on a binder thread. The
         * actual work is reposted to mUpdateTimeHandler.
         */
        private ContentObserver mAtWatchFaceObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                mUpdateTimeHandler.removeCallbacks(mAtWatchFaceCallback);
                mUpdateTimeHandler.post(mAtWatchFaceCallback);
            }
        };

        /**
         * Does work only when the stored unit has really changed. It calls the subclass hook, then
         * unregisters and re-registers providers 2, 3 and 7 if present, and the distance
         * providers' register recomputes and converts their values at once. Finally it sends
         * another start request to the SLPT service.
         */
        private Runnable mMeasurementChangedCallback = new Runnable() {
            @Override
            public void run() {
                int measurement = Util.getMeasurement(mContext);
                if (measurement != mMeasurement) {
                    Log.d("HmWatchFace", "Measurement changed " + measurement);
                    mMeasurement = measurement;
                    onMeasurementChanged(mMeasurement);

                    WatchDataProvider todayDistanceDataProvider =
                            getWatchDataProvider(2);
                    if (todayDistanceDataProvider != null) {
                        todayDistanceDataProvider.unregister();
                        todayDistanceDataProvider.register();
                    }

                    WatchDataProvider totalDistanceDataProvider =
                            getWatchDataProvider(3);
                    if (totalDistanceDataProvider != null) {
                        totalDistanceDataProvider.unregister();
                        totalDistanceDataProvider.register();
                    }

                    WatchDataProvider timeDataProvider =
                            getWatchDataProvider(7);
                    if (timeDataProvider != null) {
                        timeDataProvider.unregister();
                        timeDataProvider.register();
                    }

                    if (mSlptService != null) {
                        AbstractWatchFace.this.startService(mSlptService);
                    }
                }
            }
        };

        private ContentObserver mMeasurementObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                mUpdateTimeHandler.removeCallbacks(mMeasurementChangedCallback);
                mUpdateTimeHandler.post(mMeasurementChangedCallback);
            }
        };

        /**
         * 1 means 12-hour and 0 means 24-hour. registerTimeFormatObserverObserver replaces this
         * starting value in onCreate with the value read from the real setting.
         */
        private int mTimeFormat = Util.IS_OVERSEA ? 1 : 0;

        /**
         * Recomputes the format from DateFormat.is24HourFormat. Only an actual change calls
         * onHourFormatChanged and restarts the SLPT service.
         */
        private Runnable mTimeFormatChangedCallback = new Runnable() {
            @Override
            public void run() {
                int timeFormat = !DateFormat.is24HourFormat(mContext) ? 1 : 0;
                if (timeFormat != mTimeFormat) {
                    Log.d("HmWatchFace", "TimeFormat changed " + timeFormat);
                    mTimeFormat = timeFormat;
                    onHourFormatChanged(mTimeFormat);

                    if (mSlptService != null) {
                        AbstractWatchFace.this.startService(mSlptService);
                    }
                }
            }
        };

        private ContentObserver mTimeFormatObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                mUpdateTimeHandler.removeCallbacks(mTimeFormatChangedCallback);
                mUpdateTimeHandler.post(mTimeFormatChangedCallback);
            }
        };

        /**
         * Widgets in drawing order. addWidget also registers each one as a data listener.
         */
        private ArrayList<AbsWatchFaceDataWidget> mWidgets =
                new ArrayList<>();

        /**
         * mDataListenersMap is accessed only under this lock. mDataProvider is read both inside
         * and outside it.
         */
        private Object mLock = new Object();
        /**
         * Maps a data type to its listeners in registration order. A key exists only while its
         * list is non-empty, because unregisterWatchDataListener removes lists that become empty.
         */
        private SparseArray<LinkedList<WatchDataListener>> mDataListenersMap =
                new SparseArray<>();
        /**
         * Maps a data type to the single provider for that type. registerDataProvider creates
         * entries and unregisterDataProvider removes them.
         */
        private SparseArray<WatchDataProvider> mDataProvider = new SparseArray<>();

        private boolean containsDataListener(int dataType) {
            synchronized (mLock) {
                return mDataListenersMap.indexOfKey(dataType) >= 0;
            }
        }

        /**
         * Measurement 1 converts kilometres through Util.convertKmToMi. Any other value returns
         * the input unchanged.
         */
        private double convertKm(double km) {
            if (mMeasurement != 1) {
                return km;
            }
            return Util.convertKmToMi(km);
        }

        /**
         * Destroys the provider of every type that still has listeners, then empties the map.
         * Providers of types with no listener entry are not touched here.
         */
        private void destroyWatchDataListeners() {
            synchronized (mLock) {
                if (mDataListenersMap.size() > 0) {
                    for (int i = 0; i < mDataListenersMap.size(); ++i) {
                        unregisterDataProvider(mDataListenersMap.keyAt(i));
                    }
                    mDataListenersMap.clear();
                }
            }
        }

        private WatchDataProvider getWatchDataProvider(int dataType) {
            return mDataProvider.get(dataType);
        }

        /**
         * Entering the watch face registers the step provider's sensor listener and asks providers
         * 2 and 12 to push fresh values. Leaving it unregisters only the step listener.
         * registerDataProvider never registers the step provider, so step counts arrive only after
         * this method has run with true.
         */
        private void onAtWatchFaceChangeInternal(boolean isAtWatchFace) {
            if (isAtWatchFace) {
                WatchDataProvider stepProvider = mDataProvider.get(1);
                if (stepProvider != null) {
                    stepProvider.register();
                }

                WatchDataProvider widgetProvider = mDataProvider.get(2);
                if (widgetProvider != null) {
                    widgetProvider.requestData();
                }
                widgetProvider = mDataProvider.get(12);
                if (widgetProvider != null)
                    widgetProvider.requestData();

            } else {
                WatchDataProvider stepProvider = mDataProvider.get(1);
                if (stepProvider != null) {
                    stepProvider.unregister();
                }
            }
        }

        /**
         * Single fan-out point for all providers. Every listener of the type receives the same
         * values in registration order, and the listeners run while mLock is held. Types with no
         * listeners are dropped.
         */
        final void onDataUpdate(int dataType, Object... values) {
            synchronized (mLock) {
                LinkedList<WatchDataListener> watchDataListeners = mDataListenersMap.get(dataType);
                if (watchDataListeners != null) {
                    Iterator<WatchDataListener> listeners = watchDataListeners.iterator();
                    while (listeners.hasNext()) {
                        WatchDataListener listener = listeners.next();
                        listener.onDataUpdate(dataType, values);
                    }
                }
            }
        }

        /**
         * Each widget is destroyed and unregistered as a listener, then the list is cleared. When
         * destroyWatchDataListeners has already emptied the map, these unregister calls find no
         * list and do nothing.
         */
        private final void onDestroyWidgets() {
            for (AbsWatchFaceDataWidget widget: mWidgets) {
                widget.onDestroy();
                unregisterWatchDataListener(widget);
            }
            mWidgets.clear();
        }

        /**
         * Creates the provider for a type at most once, and later listeners of the same type reuse
         * it. For types 2, 3, 5, 8 and 10, register() starts an observer or receiver and reads a
         * first value right away. Types 6 and 7 call an empty register(), and unknown types create
         * nothing.
         */
        private void registerDataProvider(int dataType) {
            Log.d("HmWatchFace", "registerDataProvider " + dataType);
            WatchDataProvider dataProvider = mDataProvider.get(dataType);
            if (dataProvider != null) {
                return;
            }

            switch (dataType) {
                case 1: {
                    // Type 1 is not registered here; it waits for onAtWatchFaceChangeInternal to
                    // call register().
                    dataProvider = new AbstractWatchFace.StepDataProvider(this);
                    mDataProvider.put(1, dataProvider);
                    break;
                }

                case 2: {
                    TodayDistanceDataProvider todayDistanceProvider =
                            new TodayDistanceDataProvider(this);
                    todayDistanceProvider.register();
                    mDataProvider.put(2, todayDistanceProvider);
                    dataProvider = todayDistanceProvider;
                    break;
                }

                case 3: {
                    TotalDistanceDataProvider totalDistanceProvider =
                            new TotalDistanceDataProvider(this);
                    totalDistanceProvider.register();
                    mDataProvider.put(3, totalDistanceProvider);
                    dataProvider = totalDistanceProvider;
                    break;
                }

                // Type 4 is created without register(). Its values are pulled per frame in
                // updateDataProviderOnDraw.
                case 4: {
                    CaloriesDataProvider caloriesDataProvider = new CaloriesDataProvider(this);
                    mDataProvider.put(4, caloriesDataProvider);
                    dataProvider = caloriesDataProvider;
                    break;
                }
                case 5: {
                    HeartRateDataProvider heartRateDataProvider = new HeartRateDataProvider(this);
                    heartRateDataProvider.register();
                    mDataProvider.put(5, heartRateDataProvider);
                    dataProvider = heartRateDataProvider;
                    break;
                }

                case 10: {
                    BatteryDataProvider batteryDataProvider = new BatteryDataProvider(this);
                    batteryDataProvider.register();
                    mDataProvider.put(10, batteryDataProvider);
                    dataProvider = batteryDataProvider;
                    break;
                }

                case 7: {
                    TimeDataProvider timeDataProvider = new TimeDataProvider(this);
                    timeDataProvider.register();
                    mDataProvider.put(7, timeDataProvider);
                    dataProvider = timeDataProvider;
                    break;
                }

                case 6: {
                    DateDataProvider dateDataProvider = new DateDataProvider(this);
                    dateDataProvider.register();
                    mDataProvider.put(6, dateDataProvider);
                    dataProvider = dateDataProvider;
                    break;
                }

                case 8: {
                    WeatherDataProvider weatherDataProvider = new WeatherDataProvider(this);
                    weatherDataProvider.register();
                    mDataProvider.put(8, weatherDataProvider);
                    dataProvider = weatherDataProvider;
                    break;
                }

                case 12: {
                    FloorDataProvider floorDataProvider = new FloorDataProvider(this);
                    floorDataProvider.register();
                    mDataProvider.put(12, floorDataProvider);
                    dataProvider = floorDataProvider;
                    break;
                }

                default: {
                    break;
                }
            }
        }

        /**
         * Reads the current unit before observing the setting, so getMeasurement is valid before
         * any change arrives.
         */
        private void registerMeasurementObserverObserver() {
            mMeasurement = Util.getMeasurement(mContext);
            AbstractWatchFace.this.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("measurement"),
                    false,
                    mMeasurementObserver
            );
        }

        /**
         * The flag pairs this with unregisterReceiver across repeated visibility changes, so the
         * receiver is registered at most once at a time.
         */
        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            AbstractWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void registerTimeFormatObserverObserver() {
            mTimeFormat = !DateFormat.is24HourFormat(mContext) ? 1 : 0;
            Log.d("HmWatchFace", "registerTimeFormatObserverObserver TimeFormat = " + mTimeFormat);
            AbstractWatchFace.this.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("time_12_24"),
                    false,
                    mTimeFormatObserver
            );
        }

        /**
         * Observes the launcher flag and then reads it once straight away. A face created while
         * already on screen therefore gets its first at-watch-face callback without waiting for a
         * change.
         */
        private void registermAtWatchFaceObserverObserver() {
            AbstractWatchFace.this.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("prop.launcher.at_watchface"),
                    false,
                    mAtWatchFaceObserver
            );

            updateAtWatchFaceValue();
        }

        /**
         * Pushes the current values to one new listener. This does nothing if no provider exists,
         * for example for a type that registerDataProvider does not handle.
         */
        private void requestWatchData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            WatchDataProvider dataProvider = getWatchDataProvider(listener.getDataType());
            if (dataProvider != null) {
                dataProvider.requestData(listener);
            }
        }

        /**
         * The tick runs only while visible and not in ambient mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Also removes a pending callback, so a callback posted before destroy does not run
         * afterwards.
         */
        private void unRegisterMeasurementObserverObserver() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mMeasurementObserver);
            mUpdateTimeHandler.removeCallbacks(mMeasurementChangedCallback);
        }

        private void unRegisterTimeFormatObserverObserver() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mTimeFormatObserver);
            mUpdateTimeHandler.removeCallbacks(mTimeFormatChangedCallback);
        }

        private void unRegistermAtWatchFaceObserverObserver() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mAtWatchFaceObserver);
            mUpdateTimeHandler.removeCallbacks(mAtWatchFaceCallback);
        }

        /**
         * onDestroy releases the provider's observers or receivers before it leaves the map. A
         * missing provider is ignored.
         */
        private void unregisterDataProvider(int dataType) {
            Log.d("HmWatchFace", "unregisterDataProvider " + dataType);
            WatchDataProvider dataProvider = mDataProvider.get(dataType);
            if (dataProvider == null) {
                return;
            }
            dataProvider.onDestroy();
            mDataProvider.remove(dataType);
        }

        private void unregisterReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = false;
                AbstractWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
            }
        }

        /**
         * The setting is stored as a float and truncated, so only a value in [1, 2) counts as
         * being at the watch face. A missing setting keeps the previous value, which is false at
         * the start. Both hooks run only on an actual change, the subclass hook first.
         */
        private void updateAtWatchFaceValue() {
            boolean atWatchFace = mIsAtWatchFace;
            try {
                int value = (int) Settings.Secure.getFloat(AbstractWatchFace.this.getContentResolver(), "prop.launcher.at_watchface");
                atWatchFace = value == 1;
            } catch (Settings.SettingNotFoundException e) {
            }

            if (atWatchFace != mIsAtWatchFace) {
                mIsAtWatchFace = atWatchFace;
                onAtWatchFaceChange(mIsAtWatchFace);
                onAtWatchFaceChangeInternal(mIsAtWatchFace);
            }
        }

        /**
         * Types 7, 6, 5 and 4 are pulled on every frame, and only while some listener exists; the
         * other types push updates from their own observers, sensors or receivers. onDraw has just
         * set mCalendar to now, so the time and date values match this frame.
         */
        private void updateDataProviderOnDraw() {
            if (containsDataListener(7)) {
                WatchDataProvider provider = getWatchDataProvider(7);
                if (provider != null) {
                    provider.requestData();
                }
            }

            if (containsDataListener(6)) {
                WatchDataProvider provider = getWatchDataProvider(6);
                if (provider != null) {
                    provider.requestData();
                }
            }

            if (containsDataListener(5)) {
                WatchDataProvider provider = getWatchDataProvider(5);
                if (provider != null) {
                    provider.requestData();
                }
            }

            if (containsDataListener(4)) {
                WatchDataProvider provider = getWatchDataProvider(4);
                if (provider != null) {
                    provider.requestData();
                }
            }
        }

        /**
         * Clears any queued tick before starting, so repeated calls never create two chains. When
         * the timer should run, the first tick fires at once.
         */
        private void updateTimer() {
            if (Log.isLoggable("HmWatchFace", Log.DEBUG)) {
                Log.d("HmWatchFace", "updateTimer");
            }
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * A null widget throws. A widget already in the list is skipped, so it is never drawn or
         * registered twice.
         */
        protected void addWidget(AbsWatchFaceDataWidget widget) {
            if (widget == null) {
                throw new IllegalArgumentException("Cannot add a null widget to a WatchFace");
            }
            if (!mWidgets.contains(widget)) {
                mWidgets.add(widget);
                registerWatchDataListener(widget);
            }
        }

        /**
         * Maps the config's data type to a widget placed at its x and y, with its model as the
         * style. Unknown types return null, and so does type 6 with style 3 when
         * Util.needEnAssets() is true. Callers must check the result, because addWidget throws on
         * null.
         */
        protected AbsWatchFaceDataWidget getDataWidget(Resources res, WatchFaceConfigTemplate.DataWidgetConfig config) {
            int dataType = config.getDataType();
            int x = config.getX();
            int y = config.getY();
            int style = config.getModel();
            AbsWatchFaceDataWidget widget = null;
            switch (dataType) {
                case 1:
                    widget = new WalkDateWidget(res, x, y, style);
                    break;
                case 2:
                    widget = new TodayDistanceDateWidget(res, x, y, style);
                    break;
                case 3:
                    widget = new MileageDateWidget(res, x, y, style);
                    break;
                case 4:
                    widget = new FatBurnDataWidget(res, x, y, style);
                    break;
                case 5:
                    widget = new HeartRateDateWidget(res, x, y, style);
                    break;
                case 6:
                    if (Util.needEnAssets() && style == 3) {
                        widget = null;
                    } else {
                        widget = new DigitDateWidget(res, x, y, style);
                    }
                    break;
                case 12:
                    widget = new TodayFloorDateWidget(res, x, y, style);
                    break;
                case 8:
                    widget = new WeatherDateWidget(res, x, y, style);
                    break;
                case 10:
                    widget = new BatteryRemindDateWidget(res, x, y, style);
                    break;
                default:
                    break;
            }
            return widget;
        }

        protected final int getHourFormat() {
            return mTimeFormat;
        }

        protected final int getMeasurement() {
            return mMeasurement;
        }

        /**
         * Redraws for the new mode and restarts or stops the tick. In ambient mode
         * shouldTimerBeRunning is false, so the chain ends and onTimeTick drives redraws instead.
         */
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            if (Log.isLoggable("HmWatchFace", Log.DEBUG)) {
                Log.d("HmWatchFace", "onAmbientModeChanged: " + inAmbientMode);
            }

            invalidate();
            updateTimer();
        }

        protected void onAtWatchFaceChange(boolean isAtWatchFace) {
        }

        /**
         * Sets the style, creates the calendar and the clip, then reads the unit and hour format
         * before onPrepareResources so subclasses see current values. The at-watch-face observer
         * is registered last, so any provider created while onPrepareResources adds widgets
         * already exists when its first check runs.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable("HmWatchFace", Log.DEBUG)) {
                Log.d("HmWatchFace", "onCreate");
            }
            super.onCreate(holder);

            WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(AbstractWatchFace.this)
                    .setCardPeekMode(1)
                    .setBackgroundVisibility(0)
                    .setShowSystemUiTime(false);


            setWatchFaceStyle(builder.build());

            mCalendar = Calendar.getInstance();

            // Circle of radius 160 centred at (160, 160). The clip covers a 320 × 320 face
            // whatever the bounds are.
            mClip.addCircle(160, 160, 160, Path.Direction.CCW);

            registerMeasurementObserverObserver();
            registerTimeFormatObserverObserver();
            onPrepareResources(AbstractWatchFace.this.getResources());
            registermAtWatchFaceObserverObserver();
        }

        /**
         * Stops the tick and all observers first, so no queued callback runs against providers
         * being torn down. Providers are then destroyed through the listener map, before the
         * widgets.
         */
        @Override
        public void onDestroy() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            unRegistermAtWatchFaceObserverObserver();
            unRegisterMeasurementObserverObserver();
            unRegisterTimeFormatObserverObserver();
            destroyWatchDataListeners();
            onDestroyWidgets();
            super.onDestroy();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The calendar is refreshed here, before providers read it in
            // updateDataProviderOnDraw.
            mCalendar.setTimeInMillis(System.currentTimeMillis());

            // Both height and centre are taken from the width, so the face is treated as square.
            float w = bounds.width();
            float cx = w / 2;

            updateDataProviderOnDraw();

            // Save and restore bracket the clip so that it does not carry over into later drawing
            // on the same canvas.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipPath(mClip);
            onDrawWatchFace(canvas, w, w, cx, cx, mCalendar);
            canvas.restore();
        }

        /**
         * The default draws only the widgets. DigitalEngine and AnalogEngine override it to add
         * the time.
         */
        protected void onDrawWatchFace(Canvas canvas, float width, float height,
                                       float centerX, float centerY, Calendar time) {
            onDrawWidgets(canvas);
        }

        /**
         * Each widget draws in its own coordinates. The canvas is moved to the widget's x and y
         * and moved back afterwards, so a widget must leave the translation as it found it.
         */
        protected final void onDrawWidgets(Canvas canvas) {
            Iterator<AbsWatchFaceDataWidget> it = mWidgets.iterator();
            while (it.hasNext()) {
                AbsWatchFaceDataWidget widget = it.next();
                if (widget != null) {
                    canvas.translate(widget.getX(), widget.getY());
                    widget.onDraw(canvas);
                    canvas.translate(-widget.getX(), -widget.getY());
                }
            }
        }

        protected void onHourFormatChanged(int newTimeFormat) {
        }

        /**
         * mMute is true only for filter value 3, and a redraw is requested only when it changes.
         */
        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);

            boolean shouldMute = interruptionFilter == 3;
            if (mMute != shouldMute) {
                mMute = shouldMute;
                invalidate();
            }
        }

        protected void onMeasurementChanged(int newMeasurement) {
        }

        protected abstract void onPrepareResources(Resources resources);

        /**
         * A missing key counts as false.
         */
        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);

            mLowBitAmbient = properties.getBoolean("low_bit_ambient", false);

            if (Log.isLoggable("HmWatchFace", Log.DEBUG)) {
                Log.d("HmWatchFace", "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
            }
        }

        /**
         * In ambient mode this is the only regular source of redraws, because the one-second tick
         * stops.
         */
        @Override
        public void onTimeTick() {
            if (Log.isLoggable("HmWatchFace", Log.DEBUG)) {
                Log.d("HmWatchFace", "onTimeTick: ambient = " + isInAmbientMode());
            }
            invalidate();
        }

        protected void onTimeUpdate() {
        }

        /**
         * The time zone receiver lives only while the face is visible. The calendar zone is reset
         * on becoming visible to cover any change missed while hidden, and updateTimer then starts
         * or stops the tick.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (Log.isLoggable("HmWatchFace", Log.DEBUG)) {
                Log.d("HmWatchFace", "onVisibilityChanged: " + visible);
            }

            if (visible) {
                registerReceiver();

                mCalendar.setTimeZone(TimeZone.getDefault());
            } else {
                unregisterReceiver();
            }

            updateTimer();
        }

        /**
         * Types that SingletonWrapper does not support are ignored. The provider is created before
         * the listener is added, and the listener receives current values at once through
         * requestWatchData. There is no duplicate check here, so a listener registered twice gets
         * every update twice.
         */
        protected void registerWatchDataListener(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            int dataType = listener.getDataType();
            if (!SingletonWrapper.isSupportDataType(dataType)) {
                return;
            }
            registerDataProvider(dataType);
            synchronized (mLock) {
                LinkedList<WatchDataListener> listeners = mDataListenersMap.get(dataType);
                if (listeners == null) {
                    listeners = new LinkedList<>();
                    mDataListenersMap.put(dataType, listeners);
                }

                listeners.addLast(listener);
            }
            requestWatchData(listener);
        }

        /**
         * Removes one occurrence of the listener. When the list becomes empty, the key is removed
         * and the provider destroyed, so the next registration of that type builds a new provider.
         */
        protected void unregisterWatchDataListener(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            int dataType = listener.getDataType();
            synchronized (mLock) {
                LinkedList<WatchDataListener> listeners = mDataListenersMap.get(dataType);
                if (listeners != null) {
                    listeners.remove(listener);
                    if (listeners.size() < 1) {
                        mDataListenersMap.remove(dataType);
                        unregisterDataProvider(dataType);
                    }
                }
            }
        }
    }

    /**
     * Tracks battery level and scale from ACTION_BATTERY_CHANGED broadcasts and pushes both as
     * type 10.
     */
    private class BatteryDataProvider extends WatchDataProvider {
        private int mBatteryLevel;
        private int mBatteryMax;
        private BroadcastReceiver mBatteryStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateBatteryLevel(intent);
            }
        };

        private BatteryDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        @Override
        void onDestroy() {
            unregister();
        }

        @Override
        void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast and
            // the level is known at once.
            updateBatteryLevel(AbstractWatchFace.this.mContext.registerReceiver(mBatteryStatusReceiver, filter));
        }

        @Override
        void requestData() {
            engine.onDataUpdate(10, mBatteryLevel, mBatteryMax);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            listener.onDataUpdate(10, mBatteryLevel, mBatteryMax);
        }

        /**
         * Missing extras read as 0. Listeners get the raw pair, for example level 45 with scale
         * 100, not a percentage.
         */
        final void updateBatteryLevel(Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                mBatteryMax = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                requestData();
            }
        }

        @Override
        void unregister() {
            AbstractWatchFace.this.mContext.unregisterReceiver(mBatteryStatusReceiver);
        }
    }

    /**
     * Has no observer. Calories are read from SingletonWrapper on each request, and
     * updateDataProviderOnDraw makes one request per frame.
     */
    private class CaloriesDataProvider extends WatchDataProvider {
        private CaloriesDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        @Override
        void onDestroy() {
        }

        @Override
        void register() {
        }

        @Override
        void requestData() {
            float calories = SingletonWrapper.getInstance(AbstractWatchFace.this.mContext).getSportCalories();
            engine.onDataUpdate(4, calories);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            float calories = SingletonWrapper.getInstance(AbstractWatchFace.this.mContext).getSportCalories();
            listener.onDataUpdate(4, calories);
        }

        @Override
        void unregister() {
        }
    }

    /**
     * Serves the year, 1-based month, day of month and day of week from the engine's calendar as
     * type 6. Its receiver restarts the SLPT service at the end of the day.
     */
    private class DateDataProvider extends WatchDataProvider {
        private long lastTime;
        /**
         * Fixed values returned until updateData first reads the calendar.
         */
        private int year = 2015;
        private int month = 12;
        private int day = 12;
        private int week = 7;
        private DateChangeReceiver mDateReceiver = null;

        public DateDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
            // The receiver is registered in the constructor rather than in register(), so it lives
            // from creation until onDestroy.
            mDateReceiver = new DateChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.normezo.watch.action.SENSOR_WAKEUP");
            AbstractWatchFace.this.getBaseContext().registerReceiver(mDateReceiver, intentFilter);
        }

        /**
         * Skips reading the calendar when mCalendar's time has not changed since the last call.
         * Month is converted to 1..12.
         */
        private void updateData() {
            if (this.lastTime != this.engine.mCalendar.getTimeInMillis()) {
                this.lastTime = this.engine.mCalendar.getTimeInMillis();
                int year = this.engine.mCalendar.get(Calendar.YEAR);
                int month = this.engine.mCalendar.get(Calendar.MONTH);
                month++;
                int day = this.engine.mCalendar.get(Calendar.DAY_OF_MONTH);
                if (this.year != year || this.month != month || this.day != day) {
                    this.year = year;
                    this.month = month;
                    this.day = day;
                }
                this.week = this.engine.mCalendar.get(Calendar.DAY_OF_WEEK);
            }
        }

        @Override
        void onDestroy() {
            // Exceptions from unregisterReceiver, such as one for a receiver that is no longer
            // registered, are printed and swallowed.
            if (mDateReceiver != null) {
                try {
                    AbstractWatchFace.this.getBaseContext().unregisterReceiver(mDateReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        void register() {
        }

        @Override
        void requestData() {
            updateData();
            engine.onDataUpdate(6, year, month, day, week);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            updateData();
            listener.onDataUpdate(6, year, month, day, week);
        }

        @Override
        void unregister() {
        }
    }

    /**
     * Handles the SENSOR_WAKEUP broadcast for DateDataProvider. Only the day-end wakeup source
     * restarts the SLPT service; other sources are just logged.
     */
    private class DateChangeReceiver extends BroadcastReceiver {
        DateChangeReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String wakeupSource = intent.getStringExtra("WAKEUP_SOURCE");
            Log.i("HmWatchFace", "receive date change action, wakup source: " + wakeupSource);
            if ("sensorhub.reach.day.end".equals(wakeupSource)
                    && AbstractWatchFace.this.mSlptService != null) {
                AbstractWatchFace.this.startService(mSlptService);
            }

        }
    }

    /**
     * Floor count read fresh from SingletonWrapper on each request and clamped to at least 0.
     */
    private class FloorDataProvider extends WatchDataProvider {
        private int mFloorData = 0;

        private FloorDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        private void updateFloorCount() {
            this.mFloorData = Math.max(0, SingletonWrapper.getInstance(AbstractWatchFace.this.getBaseContext()).getFloorCount());
        }

        @Override
        void onDestroy() {
        }

        @Override
        void register() {
        }

        @Override
        void requestData() {
            updateFloorCount();
            engine.onDataUpdate(12, this.mFloorData);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            updateFloorCount();
            listener.onDataUpdate(12, this.mFloorData);
        }

        @Override
        void unregister() {
        }
    }

    /**
     * Pushes heart rate as type 5. A content observer refreshes the last stored rate, and each
     * request reads the current rate, falling back to the last one when the current value is 0 or
     * negative.
     */
    private class HeartRateDataProvider extends WatchDataProvider {
        private int mLastHeartRato = 0;
        private int mHeartRato = 0;
        Runnable mUpdateHeartTask = new Runnable() {
            @Override
            public void run() {
                updateLastHeartInfo();
            }
        };
        private ContentObserver mContentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Posts only if no update is already queued, so a burst of changes leads to one
                // read.
                if (!engine.mUpdateTimeHandler.hasCallbacks(mUpdateHeartTask)) {
                    engine.mUpdateTimeHandler.post(mUpdateHeartTask);
                }
            }
        };

        private HeartRateDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        /**
         * Example: a current rate of 0 with a last rate of 72 yields 72.
         */
        private void updateHeartInfo() {
            this.mHeartRato = SingletonWrapper.getInstance(
                    AbstractWatchFace.this.getBaseContext()
            ).getHeartRato();
            if (this.mHeartRato <= 0) {
                this.mHeartRato = this.mLastHeartRato;
            }
        }

        /**
         * Reads the stored rate, then pushes to all listeners through requestData, which applies
         * the fallback.
         */
        final void updateLastHeartInfo() {
            mLastHeartRato = SingletonWrapper
                    .getLastHeartRato(AbstractWatchFace.this.getBaseContext());
            Log.d("HmWatchFace", "updateLastHeartInfo " + mLastHeartRato);
            this.requestData();
        }

        @Override
        void onDestroy() {
            unregister();
        }

        @Override
        void register() {
            AbstractWatchFace.this.getContentResolver().registerContentObserver(
                    SingletonWrapper.CONTENT_HEART_URI, false,
                    this.mContentObserver);
            updateLastHeartInfo();
        }

        @Override
        void requestData() {
            updateHeartInfo();
            engine.onDataUpdate(5, this.mHeartRato);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            updateHeartInfo();
            listener.onDataUpdate(5, mHeartRato);
        }

        @Override
        void unregister() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mContentObserver);
            engine.mUpdateTimeHandler.removeCallbacks(mUpdateHeartTask);
        }
    }

    /**
     * Reads the step count from the step counter sensor together with the daily target and pushes
     * both as type 1, as (count, target).
     */
    private class StepDataProvider extends WatchDataProvider {
        private Sensor mStepSensor = null;
        private SensorManager mManager = null;
        private SensorEventListener mListener = null;
        private StepDateChangeReceiver mDateReceiver = null;
        int mCurStepCount = 0;
        /**
         * Default target, replaced from the health config JSON on each register().
         */
        int mTotalStepTarget = 8000;

        public StepDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
            mManager = (SensorManager) AbstractWatchFace.this.getBaseContext().getSystemService(SENSOR_SERVICE);
            // It is null on devices without that sensor, and register() then only logs.
            mStepSensor = mManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            this.mListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Null or empty value arrays are ignored, and a negative count is logged
                    // without updating.
                    float[] values = event.values;
                    if (values != null) {
                        if (values.length < 1) {
                            return;
                        }
                        int stepCount = (int) values[0];
                        if (stepCount < 0) {
                            Log.i("HmWatchFace", "count is below zero");
                        } else {
                            mCurStepCount = stepCount;
                            engine.onDataUpdate(1,
                                    mCurStepCount, mTotalStepTarget
                            );
                        }
                    }
                }
            };
            // The receiver lives from construction until onDestroy, independent of register and
            // unregister.
            mDateReceiver = new StepDateChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.normezo.watch.action.SENSOR_WAKEUP");
            AbstractWatchFace.this.getBaseContext().registerReceiver(mDateReceiver, intentFilter);
        }

        /**
         * Reads step_target from the JSON setting. A missing key keeps 8000 through optInt's
         * default, a missing setting keeps the current target, and invalid JSON is printed and
         * ignored.
         */
        private void updateTotalStepCount() {
            String config = WatchSettings.get(AbstractWatchFace.this.getBaseContext().getContentResolver(), "normezo.watch.health.config");
            if (config != null) {
                try {
                    JSONObject json = new JSONObject(config);
                    this.mTotalStepTarget = json.optInt("step_target", 8000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        void onDestroy() {
            unregister();
            if (mDateReceiver != null) {
                try {
                    AbstractWatchFace.this.getBaseContext().unregisterReceiver(mDateReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Needs the manager, listener and sensor to all be present. The target is refreshed before
         * the listener starts, and this runs each time onAtWatchFaceChangeInternal reports a
         * return to the watch face.
         */
        @Override
        void register() {
            if (this.mManager == null || this.mListener == null || this.mStepSensor == null) {
                Log.i("HmWatchFace", "registerStepListener error, " + this.mManager + ", " + this.mListener + ", " + this.mStepSensor);
                return;
            }
            updateTotalStepCount();
            this.mManager.registerListener(this.mListener, this.mStepSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }

        @Override
        void requestData() {
            engine.onDataUpdate(1,
                    mCurStepCount, mTotalStepTarget
            );
        }

        /**
         * Listeners of any other type are ignored.
         */
        @Override
        void requestData(WatchDataListener listener) {
            if ((listener == null) || (listener.getDataType() != 1)) {
                return;
            }
            listener.onDataUpdate(1,
                    mCurStepCount, mTotalStepTarget);
        }

        /**
         * unregisterListener with only the listener removes it from every sensor it was registered
         * for.
         */
        @Override
        void unregister() {
            if (this.mManager == null || this.mListener == null) {
                Log.i("HmWatchFace", "unRegisterStepListener error, " + this.mManager + ", " + this.mListener);
                return;
            }
            this.mManager.unregisterListener(this.mListener);
        }
    }

    /**
     * On the day-end wakeup source, zeroes the provider's count, pushes (0, target) and asks for a
     * redraw with postInvalidate, which may be called from any thread.
     */
    private class StepDateChangeReceiver extends BroadcastReceiver {
        private final AbstractWatchFace.StepDataProvider provider;

        StepDateChangeReceiver(AbstractWatchFace.StepDataProvider provider) {
            this.provider = provider;
        }

        public void onReceive(Context context, Intent intent) {
            String wakeupSource = intent.getStringExtra("WAKEUP_SOURCE");
            Log.i("HmWatchFace", "receive date change action, wakup source: " + wakeupSource);
            if ("sensorhub.reach.day.end".equals(wakeupSource)) {
                this.provider.mCurStepCount = 0;
                this.provider.engine.onDataUpdate(1,
                        this.provider.mCurStepCount, this.provider.mTotalStepTarget
                );
                this.provider.engine.postInvalidate();
            }
        }
    }

    /**
     * Time fields pushed as type 7 (seconds, minutes, hours, ampm), following the engine's hour
     * format.
     */
    private class TimeDataProvider extends WatchDataProvider {
        private long lastTime;
        /**
         * Fixed 10:09:30 returned until the first updateData.
         */
        private int seconds = 30;
        private int minutes = 9;
        private int hours = 10;
        private int ampm = -1;

        private TimeDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        /**
         * Cached by calendar millis, like DateDataProvider. In 12-hour mode hour 0 becomes 12 and
         * ampm comes from AM_PM. In 24-hour mode ampm is -1, so 14:05 gives hours 14 and ampm -1,
         * while 12-hour mode gives 2 and 1.
         */
        private void updateData() {
            if (this.lastTime != this.engine.mCalendar.getTimeInMillis()) {
                this.lastTime = this.engine.mCalendar.getTimeInMillis();
                this.seconds = this.engine.mCalendar.get(Calendar.SECOND);
                this.minutes = this.engine.mCalendar.get(Calendar.MINUTE);
                if (this.engine.getHourFormat() == 1) {
                    this.hours = this.engine.mCalendar.get(Calendar.HOUR);
                    if (this.hours == 0) {
                        this.hours = 12;
                    }
                    this.ampm = this.engine.mCalendar.get(Calendar.AM_PM);
                    return;
                }
                this.hours = this.engine.mCalendar.get(Calendar.HOUR_OF_DAY);
                this.ampm = -1;
            }
        }

        @Override
        void onDestroy() {
        }

        @Override
        void register() {
        }

        @Override
        void requestData() {
            updateData();
            engine.onDataUpdate(7, this.seconds, this.minutes, this.hours, this.ampm);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if (listener == null) {
                return;
            }
            updateData();
            listener.onDataUpdate(7, this.seconds, this.minutes, this.hours, this.ampm);
        }

        @Override
        void unregister() {
        }
    }

    /**
     * Reads today's distance from SingletonWrapper, converts it to the current unit and pushes it
     * as (distance, measurement). A content observer recomputes it on change.
     */
    private class TodayDistanceDataProvider extends WatchDataProvider {
        private double distance;
        Runnable mUpdateTodayDistanceTask = new Runnable() {
            @Override
            public void run() {
                Log.d("HmWatchFace", "TodayDistanceDataProvider onChange.");
                updateSportTodayDistance();
            }
        };
        private ContentObserver mTodayDistanceObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                engine.mUpdateTimeHandler.removeCallbacks(mUpdateTodayDistanceTask);
                engine.mUpdateTimeHandler.post(mUpdateTodayDistanceTask);
            }
        };

        private TodayDistanceDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        /**
         * Reads, converts with the unit in force at this moment, stores and pushes to all
         * listeners. Because the stored value is already converted, a unit change needs register()
         * to run again, which the measurement callback does.
         */
        final void updateSportTodayDistance() {
            distance = SingletonWrapper
                    .getInstance(AbstractWatchFace.this.mContext)
                    .getTodayDistance();
            distance = this.engine.convertKm(distance);
            engine.onDataUpdate(2, distance, this.engine.mMeasurement);
        }

        @Override
        void onDestroy() {
            unregister();
        }

        @Override
        void register() {
            AbstractWatchFace.this.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("sport_today_distance"),
                    false,
                    mTodayDistanceObserver
            );
            updateSportTodayDistance();
        }

        /**
         * Sends the cached, already converted value without reading it again.
         */
        @Override
        void requestData() {
            engine.onDataUpdate(2, distance, this.engine.mMeasurement);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if ((listener == null) || (listener.getDataType() != 2)) {
                return;
            }
            listener.onDataUpdate(2, distance, this.engine.mMeasurement);
        }

        @Override
        void unregister() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mTodayDistanceObserver);
            engine.mUpdateTimeHandler.removeCallbacks(mUpdateTodayDistanceTask);
        }
    }

    /**
     * Works the same way as the today provider, but for the total distance setting, pushed as type
     * 3.
     */
    private class TotalDistanceDataProvider extends WatchDataProvider {
        private double distance;
        Runnable mUpdateTotalDistanceTask = new Runnable() {
            @Override
            public void run() {
                Log.d("HmWatchFace", "TotalDistanceDataProvider onChange.");
                updateSportTotalDistance();
            }
        };

        private ContentObserver mTotalDistanceObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                engine.mUpdateTimeHandler.removeCallbacks(mUpdateTotalDistanceTask);
                engine.mUpdateTimeHandler.post(mUpdateTotalDistanceTask);
            }
        };

        private TotalDistanceDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        final void updateSportTotalDistance() {
            distance = SingletonWrapper
                    .getInstance(AbstractWatchFace.this.mContext)
                    .getTotalDistance();
            distance = engine.convertKm(distance);
            engine.onDataUpdate(3, distance, engine.mMeasurement);
        }

        @Override
        void onDestroy() {
            unregister();
        }

        @Override
        void register() {
            AbstractWatchFace.this.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("sport_total_distance"),
                    false,
                    mTotalDistanceObserver
            );
            updateSportTotalDistance();
        }

        @Override
        void requestData() {
            engine.onDataUpdate(3, distance, engine.mMeasurement);
        }

        @Override
        void requestData(WatchDataListener listener) {
            if ((listener == null) || (listener.getDataType() != 3)) {
                return;
            }
            listener.onDataUpdate(3, distance, engine.mMeasurement);
        }

        @Override
        void unregister() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mTotalDistanceObserver);
            engine.mUpdateTimeHandler.removeCallbacks(mUpdateTotalDistanceTask);
        }
    }

    /**
     * Contract for per-type data sources. register starts live updates and unregister stops them,
     * onDestroy is the final release called by unregisterDataProvider, requestData pushes current
     * values to every listener of the type through engine.onDataUpdate, and requestData(listener)
     * sends them to one listener.
     */
    private abstract class WatchDataProvider {
        /**
         * The engine whose listener map receives this provider's values.
         */
        final AbstractWatchFace.BaseEngine engine;

        WatchDataProvider(AbstractWatchFace.BaseEngine engine) {
            this.engine = engine;
        }

        abstract void onDestroy();

        abstract void register();

        abstract void requestData();

        abstract void requestData(WatchDataListener watchDataListener);

        abstract void unregister();
    }

    /**
     * Reads weather from a system setting that holds JSON, and pushes it as type 8 with the
     * temperature unit, the temperature text and the weather code.
     */
    private class WeatherDataProvider extends WatchDataProvider {
        private String tempFlag;
        private String tempString;
        /**
         * Until the first successful parse the unit and text are null and the code is -1, and
         * requestData sends those values as they are.
         */
        private int weatherType = -1;
        Runnable mUpdateWeatherTask = new Runnable() {
            @Override
            public void run() {
                Log.d("HmWatchFace", "WeatherDataProvider onChange.");
                updateWeatherData();
                // The SLPT service is restarted after every observed change, even when
                // updateWeatherData found the parsed values unchanged.
                if (mSlptService != null) {
                    AbstractWatchFace.this.startService(mSlptService);
                }
            }
        };
        private ContentObserver mWeatherDataObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                engine.mUpdateTimeHandler.removeCallbacks(mUpdateWeatherTask);
                engine.mUpdateTimeHandler.post(mUpdateWeatherTask);
            }
        };

        private WeatherDataProvider(AbstractWatchFace.BaseEngine engine) {
            super(engine);
        }

        /**
         * A null setting leaves the cached values as they are. getString and getInt throw on
         * missing keys, so incomplete JSON is caught, printed and ignored. The first parse always
         * pushes, because comparing with a null cached unit is false.
         */
        final void updateWeatherData() {
            String weatherData = Settings.System.getString(
                    AbstractWatchFace.this.getContentResolver(),
                    "WeatherCheckedSummary");
            if (weatherData != null) {
                //取温度
                try {
                    JSONObject temp = new JSONObject(weatherData);
                    String curTempFlag = temp.getString("tempUnit");
                    String curTempString = temp.getString("temp");
                    int curWeatherType = temp.getInt("weatherCodeFrom");

                    //天气信息没有变化,不做处理
                    if (curTempFlag.equals(this.tempFlag) && curTempString.equals(this.tempString) && curWeatherType == this.weatherType) {
                        return;
                    }
                    Log.d("HmWatchFace", "  handle weather change.");
                    this.tempFlag = curTempFlag;
                    this.tempString = curTempString;
                    this.weatherType = curWeatherType;
                    engine.onDataUpdate(8, this.tempFlag, this.tempString, this.weatherType);
                } catch (Exception je) {
                        je.printStackTrace();
                    return;
                }
            }
        }

        @Override
        void onDestroy() {
            unregister();
        }

        @Override
        void register() {
            AbstractWatchFace.this.getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor("WeatherCheckedSummary"),
                            false,
                            mWeatherDataObserver);
            updateWeatherData();
        }

        @Override
        void requestData() {
            engine.onDataUpdate(8, this.tempFlag, this.tempString, this.weatherType);
        }

        /**
         * Listeners of any other type are ignored.
         */
        @Override
        void requestData(WatchDataListener listener) {
            if ((listener == null) || (listener.getDataType() != 8)) {
                return;
            }
            listener.onDataUpdate(8,
                    this.tempFlag,
                    this.tempString,
                    this.weatherType
            );
        }

        /**
         * Also drops a queued update task, so no weather read or SLPT restart runs after
         * unregistering.
         */
        @Override
        void unregister() {
            AbstractWatchFace.this.getContentResolver().unregisterContentObserver(mWeatherDataObserver);
            engine.mUpdateTimeHandler.removeCallbacks(mUpdateWeatherTask);
        }
    }
}
