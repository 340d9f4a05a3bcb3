/*
 * Provides one process-wide instance that holds the application context and reads health and sport
 * figures. Floor count, heart rate and sport calories come from one HmSensorHubConfigManager
 * shared by those getters and created on the first call to any of them. Today's and total distance
 * are parsed from secure settings strings. A static method reads the newest heart rate from a
 * content provider without needing the instance.
 */
package com.normezo.watch.watchface.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.normezo.watch.sensor.HmSensorHubConfigManager;

public class SingletonWrapper
{

	public static final Uri CONTENT_HEART_URI = Uri.parse("content://com.normezo.watch.health.heartdata");

	/**
	 * Accepts 0 through 12 inclusive: 12 is true, 13 and -1 are false.
	 */
	public static final boolean isSupportDataType(int type)
	{
		return type >= 0 && type <= 12;
	}

	/**
	 * Singleton style
	 */
	private static volatile SingletonWrapper INSTANCE = null;

	/**
	 * Double-checked locking; the volatile field makes other threads see a fully built instance.
	 * Only the first call's context is used, and later contexts are ignored.
	 */
	public static SingletonWrapper getInstance(Context context)
	{
		if (INSTANCE == null)
		{
			synchronized (SingletonWrapper.class)
			{
				if (INSTANCE == null)
				{
					INSTANCE = new SingletonWrapper(context);
				}
			}
		}
		return INSTANCE;
	}

	private final Context mContext;
	private HmSensorHubConfigManager mSensorHubConfigManager = null;

	private SingletonWrapper(Context context)
	{
		// Keeps the application context rather than the caller's.
		mContext = context.getApplicationContext();
	}

	/**
	 * Sorts by utc_time descending with LIMIT 1 to get the newest row, and returns heart_rate only
	 * when it is in 0..299. No rows, an out-of-range value or any exception gives 0; e.g. 72
	 * returns 72, while 300 returns 0.
	 */
	public static int getLastHeartRato(Context context)
	{
		try
		{
			Cursor curCursor = context.getContentResolver().query(CONTENT_HEART_URI, null, null, null,
					"utc_time DESC LIMIT 1");
			if (curCursor != null)
			{
				while (curCursor.moveToNext())
				{
					int heartRate = curCursor.getInt(curCursor.getColumnIndex("heart_rate"));
					if (heartRate < 300 && heartRate >= 0)
					{
						curCursor.close();
						return heartRate;
					}
				}
			}
			curCursor.close();
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	public int getFloorCount()
	{
		if (mSensorHubConfigManager == null)
		{
			mSensorHubConfigManager = new HmSensorHubConfigManager(mContext);
		}

		return mSensorHubConfigManager.getFloorCount();
	}

	public int getHeartRato()
	{
		if (mSensorHubConfigManager == null)
		{
			mSensorHubConfigManager = new HmSensorHubConfigManager(mContext);
		}

		return mSensorHubConfigManager.getHeartRate();
	}

	public float getSportCalories()
	{
		if (mSensorHubConfigManager == null)
		{
			mSensorHubConfigManager = new HmSensorHubConfigManager(mContext);
		}

		return mSensorHubConfigManager.getSportCalories();
	}

	/**
	 * A null or unparsable setting gives 0; e.g. "1234.5" returns 1234.5.
	 */
	public double getTodayDistance()
	{
		String distanceStr = Settings.Secure.getString(mContext.getContentResolver(), "sport_today_distance");
		if (distanceStr != null)
		{
			try
			{
				return Double.parseDouble(distanceStr);
			}
			catch (NumberFormatException e)
			{
				return 0d;
			}
		}

		return 0d;
	}

	/**
	 * Same parsing as getTodayDistance, applied to the total-distance setting.
	 */
	public double getTotalDistance()
	{
		String distanceStr = Settings.Secure.getString(mContext.getContentResolver(), "sport_total_distance");
		if (distanceStr != null)
		{
			try
			{
				return Double.parseDouble(distanceStr);
			}
			catch (NumberFormatException e)
			{
				return 0d;
			}
		}

		return 0d;
	}

}
