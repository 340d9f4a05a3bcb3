/*
 * Static helpers with no shared state apart from the public fields. They cover unit conversion and
 * formatting of sport values, asset loading into bytes or bitmaps, the current SLPT name kept in
 * the watchface preferences, a status-bar position broadcast, code-point tokens for per-character
 * font images, and the reduction of bitmaps to the eight colours of the low-power display. The
 * asset readers return null instead of throwing, so callers must check the result.
 */
package com.normezo.watch.watchface.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers shared by the faces, the low-power clocks and the sport services.
 */
public class Util
{
	/** International build: the faces start in 12-hour mode until the setting is read. */
	public static final boolean IS_OVERSEA = false;

	/** Faces created and not yet unbound. */
	public static int sHasWatchFaceStarted = 0;

	/** Taken around enabling and unbinding an SLPT client. */
	public static final Object mLock = new Object();

	/** Broadcast that tells the status bar where to draw; position -1 puts it back. */
	public static final String ACTION_STATUS_BAR_POSITION = "com.normezo.watch.action.STATUS_BAR_POSITION";

	private static final String PREFS = "watchface";
	private static final String KEY_CURRENT_SLPT = "current_slpt";

	/** English assets and strings unless the language is Chinese. */
	public static boolean needEnAssets()
	{
		// Compares only the language code, so every Chinese region counts as Chinese and any other
		// language gives true.
		return !Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	/** 1 = imperial (miles), 0 = metric. */
	public static int getMeasurement(Context context)
	{
		// A missing setting reads as 0, which is metric.
		return Settings.Secure.getInt(context.getContentResolver(), "measurement", 0);
	}

	public static double convertKmToMi(double km)
	{
		// For example, 10 km gives 6.21371 mi.
		return km * 0.621371d;
	}

	public static float getDistance(int measurement, float km)
	{
		// Any measurement other than 1 leaves the kilometres unchanged.
		return measurement == 1 ? (float) convertKmToMi(km) : km;
	}

	/** Two decimals with '.', the characters the image fonts hold. */
	public static String getFormatDistance(double distance)
	{
		// For example, 6.21371 gives "6.21". Locale.US keeps '.' even where the default locale
		// would use a comma.
		return String.format(Locale.US, "%.2f", distance);
	}

	/** Two digits, zero padded: 9 gives "09". */
	public static String formatTime(int time)
	{
		// Values above 99 keep all their digits; for example, 123 gives "123".
		return String.format(Locale.US, "%02d", time);
	}

	public static void setCurrentSlpt(Context context, String slptName)
	{
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_CURRENT_SLPT, slptName).apply();
	}

	public static String getCurrentSlpt(Context context)
	{
		// Null until setCurrentSlpt has stored a name.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CURRENT_SLPT, null);
	}

	public static void notifyStatusBarPositionUpdated(Context context, float position)
	{
		// Sends the same value as both extras.
		notifyStatusBarPositionUpdated(context, position, position);
	}

	public static void notifyStatusBarPositionUpdated(Context context, float position, float realPosition)
	{
		Intent intent = new Intent(ACTION_STATUS_BAR_POSITION);
		intent.putExtra("position", position);
		intent.putExtra("real_position", realPosition);
		// Every receiver registered for the action gets both floats; sendBroadcast returns without
		// waiting for them.
		context.sendBroadcast(intent);
	}

	/** The asset's bytes, or null when it can't be read. */
	public static byte[] assetToBytes(Context context, String path)
	{
		// try-with-resources closes the stream on both success and failure.
		try (InputStream in = context.getAssets().open(path))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Loops until read reports the end of the stream.
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		catch (Exception e)
		{
			// Any exception, including a missing asset, yields null.
			return null;
		}
	}

	/** The asset decoded, or null when it can't be read. */
	public static Bitmap decodeImage(Resources resources, String path)
	{
		try (InputStream in = resources.getAssets().open(path))
		{
			// decodeStream returns null for undecodable data, and this method passes that null on.
			return BitmapFactory.decodeStream(in);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static BitmapDrawable decodeBitmapDrawableFromAssets(Resources resources, String path)
	{
		Bitmap bitmap = decodeImage(resources, path);
		// A failed decode gives null rather than an empty drawable.
		return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
	}

	/** One token a character, its code point in hex, naming datawidget/font/lunar/<token>.png. */
	public static ArrayList<String> chinaToUnicode(String text)
	{
		ArrayList<String> names = new ArrayList<String>();
		if (text != null)
		{
			// Steps by code point, so a character outside the Basic Multilingual Plane becomes one
			// token, not two surrogates. Tokens are lowercase hex without padding; for example,
			// "A" gives "41".
			for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1))
			{
				names.add(Integer.toHexString(text.codePointAt(i)));
			}
		}
		return names;
	}

	/** The low-power display shows 8 colours: each channel fully off or fully on. */
	public static boolean isSlptSupportColor(int color)
	{
		// Alpha is ignored. For example, 0xFFFF00FF, with red 255, green 0 and blue 255, is
		// supported, while 0xFF808080 is not.
		return isFull(Color.red(color)) && isFull(Color.green(color)) && isFull(Color.blue(color));
	}

	private static boolean isFull(int channel)
	{
		return channel == 0 || channel == 255;
	}

	/**
	 * Error-diffusion dither of src to the 8-colour palette into dst, passing on factor times
	 * each error; alpha is kept.
	 */
	public static void ditherBitmap(Bitmap src, Bitmap dst, float factor)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		// All pixels go into one array in row-major order, at index y * w + x.
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		// One error buffer per channel, covering the whole image and starting at zero. Errors only
		// flow right and down, so each pixel's error is complete when it is reached.
		float[][] error = new float[3][w * h];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int i = y * w + x;
				int[] channels = {Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i])};
				for (int c = 0; c < 3; c++)
				{
					float value = channels[c] + error[c][i];
					// Thresholds at 128. For example, a value of 200 becomes 255, leaving an error
					// of -55.
					int out = value < 128 ? 0 : 255;
					// With a factor of 1 the whole error is spread; a smaller factor spreads less,
					// and 0 gives plain thresholding.
					float spread = (value - out) * factor;
					// Weights are 7/16 to the right, 3/16 below-left, 5/16 below and 1/16
					// below-right. Shares that would leave the image are dropped; for example, -55
					// with a factor of 1 adds about -24 to the right-hand neighbour.
					if (x + 1 < w) error[c][i + 1] += spread * 7 / 16;
					if (y + 1 < h)
					{
						if (x > 0) error[c][i + w - 1] += spread * 3 / 16;
						error[c][i + w] += spread * 5 / 16;
						if (x + 1 < w) error[c][i + w + 1] += spread / 16;
					}
					channels[c] = out;
				}
				// Keeps the source alpha and writes only the quantised channels.
				pixels[i] = Color.argb(Color.alpha(pixels[i]), channels[0], channels[1], channels[2]);
			}
		}
		// dst must be mutable and at least w by h, because setPixels writes the whole array into
		// it.
		dst.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
