/*
 * Caches typefaces loaded from assets, keyed by asset path, and holds them weakly so unused ones
 * can be collected and reloaded on a later request. init must run before get, which otherwise
 * returns null; init keeps the first context's AssetManager and ignores later calls.
 * createFromAsset looks up and loads under one lock.
 */
package com.normezo.watch.watchface.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TypefaceManager
{
	private static TypefaceManager sInstance;
	private final Object mLock = new Object();
	private AssetManager mAssetManager;
	/**
	 * Entries whose typeface was collected keep a cleared reference until the next request for
	 * that path replaces it.
	 */
	private HashMap<String, WeakReference<Typeface>> mCacheMap = new HashMap<String, WeakReference<Typeface>>();
	private static final String TAG = "TypefaceManager";

	public static TypefaceManager get()
	{
		return sInstance;
	}

	public static void init(Context context)
	{
		if(sInstance == null){
			sInstance = new TypefaceManager(context);
		}
	}
	
	private TypefaceManager(Context context)
	{
		mAssetManager = context.getAssets();
	}

	public Typeface createFromAsset(String path)
	{
		// A null path is rejected before any locking or cache access.
		if (path == null)
		{
			throw new IllegalArgumentException("path can not be null.");
		}
		
		Log.d(TAG, "createFromAsset " + path);

		// Lookups and loads are serialized, so a path that is still cached is not loaded twice.
		synchronized (mLock)
		{
			Typeface result = null;
			
			WeakReference<Typeface> reference = mCacheMap.get(path);

			// The local result keeps a strong reference, so a cache hit cannot be cleared before
			// it is returned.
			if (reference == null || (result = reference.get()) == null)
			{
				result = Typeface.createFromAsset(mAssetManager, path);
				Log.d(TAG, " init typeface.");
				reference = new WeakReference<Typeface>(result);
				mCacheMap.put(path, reference);
			}
			else
			{
				Log.d(TAG, " found cache.");
			}
			
			return result;
		}

	}
}
