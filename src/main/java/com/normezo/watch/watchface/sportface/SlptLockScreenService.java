/*
 * Mirrors the watch's sport and health data onto the low-power lock-screen clock through a bound
 * SlptClockClient, and keeps that clock current while the service runs. onCreate binds the client,
 * registers content observers and a broadcast receiver, seeds the static fields from preferences
 * and Settings.Secure, and schedules a midnight alarm. Observers, the receiver and the handler
 * each refresh the shared static fields, persist them to LockScreenPreference, and push them to
 * the client when it is connected; otherwise they rebind. The connect callback pushes the whole
 * set once the binding completes. ClearSportReceiver reaches the running service only through the
 * static handler.
 */
package com.normezo.watch.watchface.sportface;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.normezo.watch.companion.settings.WatchSettings;
import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.SlptClockClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Returns START_STICKY and no binder, so it lives as a started service; all state that the static
 * alarm receiver needs is held in static fields.
 */
public class SlptLockScreenService extends Service{

    /**
     * Provider watched for settings changes that carry the daily step target and the safe
     * heart-rate limit, both read back as JSON through WatchSettings.
     */
    public static final Uri STEP_URI = Uri.parse("content://com.normezo.watch.companion.settings");
    /**
     * Settings.Secure entries whose changes trigger a re-read of both distances; the measurement
     * entry triggers a unit-aware refresh.
     */
    public static final Uri TOTAL_DISTANCE_URI = Uri.parse("content://settings/secure/sport_total_distance");
    public static final Uri TODAY_DISTANCE_URI = Uri.parse("content://settings/secure/sport_today_distance");
    public static final Uri MEASUREMENT_UNIT = Uri.parse("content://settings/secure/measurement");
    public static final Uri CONTENT_HEART_URI = Uri.parse("content://com.normezo.watch.health.heartdata");

    private SlptClockClient mSlptClockClient;
    /**
     * Static so the static ClearSportReceiver and the shared helpers can reach the live service's
     * context, handler and cached values; they are set in onCreate and only valid after it has
     * run.
     */
    private static Context mContext;
    private static int currentTargetStep;
    private static float currentTodayDistance;
    private static float currentTotalDistance;
    private static int currentHeartRate;
    private SlptWatchFaceReceiver mSlptWatchFaceReceiver;
    /**
     * Set in onCreate; stays null if the service never started in this process, which
     * ClearSportReceiver checks before sending.
     */
    private static Handler mHandler ;
    private static int currentSafeHeartRate;

    /**
     * Each observer gets a Handler made while the service instance is constructed, so onChange
     * runs on that thread's looper rather than on a binder thread.
     */
    private ContentObserver mstepOberver = new stepObserver(new Handler());
    private ContentObserver mtodayDistanceOberver = new todayDistanceObserver(new Handler());
    private ContentObserver mtotalDistanceOberver = new totalDistanceObserver(new Handler());
    private ContentObserver mlastHeartrateOberver = new lastHeartrateObserver(new Handler());
    private ContentObserver mmeasurementObserver = new measurementObserver(new Handler());

    /**
     * Handles the sport-view toggle broadcasts and screen-off, refreshing the distances from the
     * intent extras or from Settings.Secure.
     */
    public class SlptWatchFaceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The extras default to the current fields, so a broadcast missing either extra leaves
            // that distance unchanged before the layout is pushed.
            if (intent.getAction().equals("com.normezo.watchface.SlptWatchService.disable.sportView")) {
                currentTotalDistance = intent.getFloatExtra("total_distance", currentTotalDistance);
                currentTodayDistance = intent.getFloatExtra("today_distance", currentTodayDistance);
                Log.d("HmSlptLockScreen", "sport end set Lock screen " + " currentTotalDistance = " + currentTotalDistance
                        + " currentTodayDistance = " + currentTodayDistance);
                createSlptLayout(currentTodayDistance, currentTotalDistance);
            }
            if (intent.getAction().equals("com.normezo.watchface.SlptWatchService.enable.sportView")) {
                Log.d("HmSlptLockScreen", "disenable Lock screen ");
            }

            // Re-reads both distances when the screen turns off so the low-power clock shows fresh
            // values as it takes over.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d("HmSlptLockScreen", "screenoff set sport data");
                try {
                    currentTotalDistance = Settings.Secure.getFloat(mContext.getContentResolver(), "sport_total_distance");
                    currentTodayDistance = Settings.Secure.getFloat(mContext.getContentResolver(), "sport_today_distance");
                    Log.i("HmSlptLockScreen", "request todayDistance = " + currentTodayDistance + " currentTotalDistance = " + currentTotalDistance);
                    setSportValue(currentTodayDistance, currentTotalDistance);
                }
                catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    // On a missing setting the cached preference values are loaded into the fields
                    // but not pushed to the clock; the next successful refresh sends them.
                    currentTodayDistance = LockScreenPreference.getTodaySportDistance(mContext);
                    currentTotalDistance = LockScreenPreference.getTotalSportDistance(mContext);
                    Log.i("HmSlptLockScreen", "request sport value error get preference todayDistance = " + currentTodayDistance + " currentTotalDistance = " + currentTotalDistance);
                    return;
                }

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs when the asynchronous bind completes; it is the only place that calls enableSlpt, so
     * the clock is enabled only after all values are set.
     */
    SlptClockClient.Callback callback = new SlptClockClient.Callback(){
        public void onServiceConnected(){

            int measurement = Util.getMeasurement(mContext);
            // A zero target means neither preferences nor an earlier read supplied one, so the
            // config is read now that the client can accept it.
            if (currentTargetStep == 0) {
                getTargetStep(mContext);
            }

            // When the sportface system property reads 1 the callback stops before setting any
            // value or enabling the clock.
            if(SlptSystemProperites.getSportfaceValue() == 1){
                return;
            }
            mSlptClockClient.setTargetSportStep(currentTargetStep);
            // Util.getDistance converts the stored distance to the unit chosen by the measurement
            // setting read just above.
            mSlptClockClient.setTodayDistance(Util.getDistance(measurement, currentTodayDistance));
            mSlptClockClient.setTotalDistance(Util.getDistance(measurement, currentTotalDistance));
            mSlptClockClient.setLastHeartrate(currentHeartRate);
            mSlptClockClient.enableSlpt();
        }

        public void onServiceDisconnected(){}
    };

    /**
     * Schedules ClearSportReceiver for the next local midnight. Example: at 15:42 on day 120 of
     * the year the calendar becomes day 121, 00:00:00; on the last day of the year the lenient
     * Calendar rolls day 366 over to January 1 of the next year.
     */
    private static void createNewAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ClearSportReceiver.class);
        // Request code 0 with the same intent yields an equal PendingIntent, so AlarmManager.set
        // replaces any earlier pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // RTC_WAKEUP fires at wall-clock time and wakes the device; milliseconds are not cleared,
        // so the alarm lands within a second after midnight.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.d("HmSlptLockScreen", "send to start update broadcase" +" next time  :" + sdf.format(calendar.getTime()));
    }

    @Override
    public void onCreate() {
        Log.d("HmSlptLockScreen", "onCreate!");
        // mContext and mHandler must be set before binding and registering, since the callback,
        // observers and receiver read them as soon as they fire.
        mContext = SlptLockScreenService.this;
        mSlptClockClient = new SlptClockClient();
        mHandler = new updateSportHandler();
        try {
            // Binding is asynchronous; values are pushed by the callback once connected, not here.
            mSlptClockClient.bindService(SlptLockScreenService.this, "HmSlptLockScreen", callback);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.i("HmSlptLockScreen", "can't bind service " + "something error");
        }

        // The true flag also reports changes to URIs beneath each registered one.
        getContentResolver().registerContentObserver(STEP_URI, true, mstepOberver);
        getContentResolver().registerContentObserver(TOTAL_DISTANCE_URI, true, mtotalDistanceOberver);
        getContentResolver().registerContentObserver(TODAY_DISTANCE_URI, true, mtodayDistanceOberver);
        getContentResolver().registerContentObserver(CONTENT_HEART_URI, true, mlastHeartrateOberver);
        getContentResolver().registerContentObserver(MEASUREMENT_UNIT, true, mmeasurementObserver);

        // Cached values from the last run are used until fresh ones are read from the providers.
        currentTargetStep = LockScreenPreference.getTargetStept(mContext);
        currentSafeHeartRate = LockScreenPreference.getCurrentSafeHeartrate(mContext);

        Log.i("HmSlptLockScreen", "current currentTargetStep = " + currentTargetStep + " currentSafeHeartRate = " + currentSafeHeartRate);
        // Both distances and the heart rate come from live sources; a missing setting resets all
        // three to zero rather than to the cached preferences.
        try {
            currentTotalDistance = Settings.Secure.getFloat(mContext.getContentResolver(), "sport_total_distance");
            currentTodayDistance = Settings.Secure.getFloat(mContext.getContentResolver(), "sport_today_distance");
            currentHeartRate = getHeartRato(mContext);
            Log.i("HmSlptLockScreen", "request todayDistance = " + currentTodayDistance + " currentTotalDistance = " + currentTotalDistance);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            currentTodayDistance = 0;
            currentTotalDistance = 0;
            currentHeartRate = 0;
            Log.i("HmSlptLockScreen", "request sport value error get preference todayDistance = " + currentTodayDistance + " currentTotalDistance = " + currentTotalDistance);
        }

        mSlptWatchFaceReceiver = new SlptWatchFaceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.normezo.watchface.SlptWatchService.disable.sportView");
        filter.addAction("com.normezo.watchface.SlptWatchService.enable.sportView");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Priority 1 orders this receiver before default-priority receivers for ordered broadcasts
        // of these actions.
        filter.setPriority(1);
        registerReceiver(mSlptWatchFaceReceiver, filter);
        // Starts the daily chain; each midnight message reschedules the next alarm.
        createNewAlarm(mContext);
    }

    /**
     * Persists the current distance fields and pushes target and distances if connected; otherwise
     * it rebinds, and the callback then sends everything.
     */
    public void createSlptLayout(float todayDistance, float totalDistance) {
        Log.d("HmSlptLockScreen", "createSlptLayout!");
        int measurement = Util.getMeasurement(mContext);
        LockScreenPreference.setTotalSportDistance(mContext,currentTotalDistance);
        LockScreenPreference.setTodaySportDistance(mContext, currentTodayDistance);
        // Same sportface property check as the connect callback, so a value of 1 suppresses the
        // update while the preferences are still written.
        if ( mSlptClockClient.serviceIsConnected()) {
            Log.i("HmSlptLockScreen", "createSlptLayout service already connected");
            if (SlptSystemProperites.getSportfaceValue() == 1) {
                return;
            }
            mSlptClockClient.setTargetSportStep(currentTargetStep);
            mSlptClockClient.setTodayDistance(Util.getDistance(measurement, currentTodayDistance));
            mSlptClockClient.setTotalDistance(Util.getDistance(measurement, currentTotalDistance));
            Log.d("HmSlptLockScreen", "update " + "currentTodayDistance=" + currentTodayDistance + " currentTotalDistance="
                    + currentTotalDistance);
        }
        else {
            Log.i("HmSlptLockScreen", "createSlptLayout service disconnected , rebind service again");
            try {
                // A bind that throws is only logged; the values stay cached and are sent on the
                // next successful connection.
                mSlptClockClient.bindService(SlptLockScreenService.this, "HmSlptLockScreen", callback);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.i("HmSlptLockScreen", "already bind servic!!!");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("HmSlptLockScreen", "onStartCommand!");
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("HmSlptLockScreen", "onDestroy!");
        try {
            mSlptClockClient.unbindService(SlptLockScreenService.this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(mSlptWatchFaceReceiver);
        getContentResolver().unregisterContentObserver(mstepOberver);
        getContentResolver().unregisterContentObserver(mtotalDistanceOberver);
        getContentResolver().unregisterContentObserver(mtodayDistanceOberver);
        getContentResolver().unregisterContentObserver(mlastHeartrateOberver);
        getContentResolver().unregisterContentObserver(mmeasurementObserver);
        super.onDestroy();
    }

    /**
     * Queries the newest heart-rate row, ordered by utc_time descending and limited to one, and
     * returns its heart_rate when it lies in 0 to 299. Example: a stored 72 returns 72, while 300
     * or -1 is skipped and 0 is returned. Any exception during the query is printed and also
     * yields 0.
     */
    public static int getHeartRato(Context mContext) {
        int currentHeartRato = -1;

        ContentResolver mResolver = mContext.getContentResolver();
        Cursor cursor;
        try {
            // LIMIT is appended to the sort-order string, so the provider is expected to pass it
            // through into its SQL.
            String sortOrder = "utc_time"+" DESC LIMIT 1";
            cursor = mResolver.query(CONTENT_HEART_URI, null, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    currentHeartRato = cursor.getInt(cursor.getColumnIndex("heart_rate"));
                    // skip implausible readings
                    if (currentHeartRato >= 300 || currentHeartRato < 0) {
                        continue;
                    }
                    cursor.close();
                    return currentHeartRato;
                }
            }
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Persists the cached currentHeartRate field and sends that field to the clock when connected;
     * otherwise it rebinds so the callback can send it.
     */
    public void setHeartrate(int currentHeartRato) {
        LockScreenPreference.setCurrentHeartrate(mContext, currentHeartRate);
        if ( mSlptClockClient.serviceIsConnected()) {
            mSlptClockClient.setLastHeartrate(currentHeartRate);
            Log.d("HmSlptLockScreen", "update " + "currentHeartRate=" + currentHeartRate);
        }
        else {
            Log.i("HmSlptLockScreen", "createSlptLayout service disconnected , rebind service again");
            try {
                mSlptClockClient.bindService(SlptLockScreenService.this, "HmSlptLockScreen", callback);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.i("HmSlptLockScreen", "already bind servic!!!");
            }
        }
    }

    /**
     * Refreshes the clock when the measurement unit changes, so the distances are redisplayed in
     * the new unit.
     */
    private final class measurementObserver extends ContentObserver {

        public measurementObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfchange, Uri uri) {
            Log.d("HmSlptLockScreen", "measure observer data has changed");
            // Measurement value 1 selects miles: the cached kilometre values are converted before
            // the call.
            if (Util.getMeasurement(mContext) == 1) {
                setSportValue( (float)Util.convertKmToMi(currentTodayDistance),  (float)Util.convertKmToMi(currentTotalDistance));
            }
            else {
                setSportValue( currentTodayDistance,  currentTotalDistance);
            }
        }
    }

    /**
     * Reloads the latest heart rate from the health provider on every change and forwards it to
     * the clock.
     */
    private final class lastHeartrateObserver extends ContentObserver {

        public lastHeartrateObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfchange, Uri uri) {
            Log.d("HmSlptLockScreen", "total distance data has changed");
            currentHeartRate = getHeartRato(mContext);
            setHeartrate(currentHeartRate);
        }
    }

    /**
     * Both distance observers delegate to getDistanceValue, so either setting changing refreshes
     * the two values together.
     */
    private final class totalDistanceObserver extends ContentObserver {

        public totalDistanceObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfchange, Uri uri) {
            Log.d("HmSlptLockScreen", "total distance data has changed");
            getDistanceValue();
        }
    }

    private final class todayDistanceObserver extends ContentObserver {

        public todayDistanceObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfchange, Uri uri) {
            Log.d("HmSlptLockScreen", "today distance data has changed");
            getDistanceValue();
        }
    }

    /**
     * Writes the current distance fields to preferences, then sends target step and unit-converted
     * distances when connected, or rebinds so the connect callback sends them.
     */
    public void setSportValue(float todayDistance, float totalDistance) {
        LockScreenPreference.setTotalSportDistance(mContext,currentTotalDistance);
        LockScreenPreference.setTodaySportDistance(mContext, currentTodayDistance);
        int measurement = Util.getMeasurement(mContext);
        if ( mSlptClockClient.serviceIsConnected()) {
            mSlptClockClient.setTargetSportStep(currentTargetStep);
            mSlptClockClient.setTodayDistance(Util.getDistance(measurement, currentTodayDistance));
            mSlptClockClient.setTotalDistance(Util.getDistance(measurement, currentTotalDistance));
            Log.d("HmSlptLockScreen", "update " + "currentTodayDistance=" + currentTodayDistance + " currentTotalDistance="
                    + currentTotalDistance);
        }
        else {
            Log.i("HmSlptLockScreen", "createSlptLayout service disconnected , rebind service again");
            try {
                mSlptClockClient.bindService(SlptLockScreenService.this, "HmSlptLockScreen", callback);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.i("HmSlptLockScreen", "already bind servic!!!");
            }
        }
    }

    /**
     * Reads both distances from Settings.Secure and pushes them; if either is missing it falls
     * back to the preference cache without pushing.
     */
    private void getDistanceValue() {
        try {
            currentTotalDistance = Settings.Secure.getFloat(mContext.getContentResolver(), "sport_total_distance");
            currentTodayDistance = Settings.Secure.getFloat(mContext.getContentResolver(), "sport_today_distance");
            Log.i("HmSlptLockScreen", "request todayDistance = " + currentTodayDistance + " currentTotalDistance = " + currentTotalDistance);
            setSportValue(currentTodayDistance, currentTotalDistance);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            currentTodayDistance = LockScreenPreference.getTodaySportDistance(mContext);
            currentTotalDistance = LockScreenPreference.getTotalSportDistance(mContext);
            Log.i("HmSlptLockScreen", "request sport value error get preference todayDistance = " + currentTodayDistance + " currentTotalDistance = " + currentTotalDistance);
        }
    }

    /**
     * A change in the settings provider may alter either JSON config, so both the step target and
     * the safe heart rate are re-read.
     */
    private final class stepObserver extends ContentObserver {

        public stepObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfchange, Uri uri) {
            Log.i("HmSlptLockScreen", "provider data has changed");
            getTargetStep(mContext);
            getCurrentSafeHeartRate(mContext);
        }
    }

    /**
     * Runs on the thread that created it in onCreate when the midnight alarm fires: today's
     * distance is zeroed, the next alarm is set, then the values are pushed.
     */
    private class updateSportHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            currentTodayDistance = 0;
            createNewAlarm(mContext);
            setSportValue(currentTodayDistance, currentTotalDistance);
        }
    }

    /**
     * Parses step_target from the health config JSON. With no config the default 8000 is used,
     * sent and persisted. With a config but a disconnected client it returns before persisting,
     * leaving the field updated for the connect callback to send. A missing key or bad JSON is
     * caught and leaves the earlier target.
     */
    private void getTargetStep(Context context) {
        try {
            int targetStep;
            String config = WatchSettings.get(context.getContentResolver(), "normezo.watch.health.config");
            if(config == null){
                currentTargetStep = 8000;
                Log.i("HmSlptLockScreen", "init current step " + currentTargetStep);
                mSlptClockClient.setTargetSportStep(currentTargetStep);
                targetStep = currentTargetStep;
            }
            else{
                JSONObject jsonObj = new JSONObject(config);
                currentTargetStep = jsonObj.getInt("step_target");
                Log.i("HmSlptLockScreen", "get current target step " + currentTargetStep);
                if(!mSlptClockClient.serviceIsConnected()){
                    return;
                }
                Log.i("HmSlptLockScreen", "set current target step " + currentTargetStep);
                mSlptClockClient.setTargetSportStep(currentTargetStep);
                targetStep = currentTargetStep;
            }
            LockScreenPreference.setTargetStept(context,targetStep);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so the system can instantiate it from the alarm's PendingIntent; it reaches the
     * service only through the static mHandler.
     */
    public static class ClearSportReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("HmSlptLockScreen", "clear today distance to zero");
            if (mHandler == null) {
                Log.i("HmSlptLockScreen", "clear handler is null");
                return;
            }
            // An empty message is enough; updateSportHandler ignores the message contents.
            mHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Reads safe_heartrate_high from the sport config JSON as a double and truncates it, for
     * example 175.9 becomes 175; a negative value or a missing config uses 180. As with the step
     * target, a disconnected client returns before the preference is written.
     */
    private void getCurrentSafeHeartRate(Context context) {
        try {
            int safeHeartRato;
            String config = WatchSettings.get(context.getContentResolver(), "normezo.watch.sport.config");
            if (config == null) {
                currentSafeHeartRate = 180;
                Log.i("HmSlptLockScreen", "init current safe heartrate " + currentSafeHeartRate);
                mSlptClockClient.setSafeHeartrate(currentSafeHeartRate);
                safeHeartRato = currentSafeHeartRate;
            }
            else{
                JSONObject jsonObj = new JSONObject(config);
                currentSafeHeartRate = (int) jsonObj.getDouble("safe_heartrate_high");
                if(currentSafeHeartRate <0){
                    currentSafeHeartRate = 180;
                }
                Log.i("HmSlptLockScreen", "get config current safe heartrate " + currentSafeHeartRate);
                if (!mSlptClockClient.serviceIsConnected()) {
                    return;
                }
                Log.i("HmSlptLockScreen", "init current safe heartrate " + currentSafeHeartRate);
                mSlptClockClient.setSafeHeartrate(currentSafeHeartRate);
                safeHeartRato = currentSafeHeartRate;
            }
           LockScreenPreference.setCurrentSafeHeartrate(context,safeHeartRato);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
