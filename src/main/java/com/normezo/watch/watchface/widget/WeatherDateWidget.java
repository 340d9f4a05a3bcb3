/*
 * Turns weather updates into a temperature string and a matching weather icon for a data widget.
 * onDataUpdate reads the unit flag, temperature text and weather type from update id 8, builds
 * mTempString and picks an icon index. setWeatherIcon decodes that icon from assets only when the
 * index changes, and it recycles the previous bitmap. getText and getIconDrawable then return
 * these cached values to the superclass, whose constructor also receives the same 8, while
 * progress stays off.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.normezo.watch.watchface.util.Util;

public class WeatherDateWidget extends DefaultWatchFaceDataWidget{

	/** 当前天气状态 */
	private int weatherType = -1;
	private String tempString;
	private String tempFlag;
	/**
	 * Decoded drawable for the current weather type. It is null until the first update and is
	 * replaced by setWeatherIcon.
	 */
	private BitmapDrawable icon;
	/**
	 * Value returned by getText: "--" until a non-empty temperature arrives, and "--" again
	 * whenever an update brings an empty one.
	 */
	private String mTempString = "--";

	private String mIconPath;

	/**
	 * Indexed directly by weatherType, so entries 0 to 22 match types 0 to 22. The last entry is
	 * the fallback for empty temperatures and out-of-range types, so it must stay last.
	 */
	private final String[] weatherIconNames = { "wf_weather_sunny.png",
		"wf_weather_cloudy.png", "wf_weather_overcast.png",
		"wf_weather_fog.png", "wf_weather_smog.png", "wf_weather_shower.png",
		"wf_weather_thunder_shower.png", "wf_weather_light_rain.png",
		"wf_weather_moderate_rain.png", "wf_weather_heavy_rain.png",
		"wf_weather_rainstorm.png", "wf_weather_torrential_rain.png",
		"wf_weather_sleet.png", "wf_weather_freezing_rain.png",
		"wf_weather_hail.png", "wf_weather_light_snow.png",
		"wf_weather_moderate_snow.png", "wf_weather_heavy_snow.png",
		"wf_weather_snowstorm.png", "wf_weather_dust.png",
		"wf_weather_blowing_sand.png", "wf_weather_sand_storm.png",
		"wf_weather_unknown.png" };


	/**
	 * Index of the icon now held in icon. The starting value of -1 makes the first setWeatherIcon
	 * call load a bitmap.
	 */
	private int mLastIconIndex = -1;


	public WeatherDateWidget(Resources resources,int x, int y, int model) {
		this(resources, x, y, model, null);
	}

	public WeatherDateWidget(Resources resources, int x, int y, int model,

			ImageFont imageFont) {
		super(resources, x, y, 8, model, imageFont);
		// Model 1 reads icons from folder 01, and every other model reads them from folder 00.
		if (model != 1) {
			mIconPath = "datawidget/weather/00/";
		} else {
			mIconPath = "datawidget/weather/01/";
		}
	}

	/**
	 * Skips decoding when the index repeats, so steady updates reuse one bitmap. The new drawable
	 * is stored before the old bitmap is recycled. index must lie inside weatherIconNames.
	 */
	private void setWeatherIcon(int index){
		if (index != mLastIconIndex) {
			mLastIconIndex = index;
			String assetsPath = mIconPath + weatherIconNames[index];
			BitmapDrawable old = icon;
			BitmapDrawable bitmapDrawable = Util.decodeBitmapDrawableFromAssets(this.resources,assetsPath);
			icon = bitmapDrawable;
			if (null!=old) {
				Bitmap bitmap = old.getBitmap();
				 if (null!=bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}
	}


	@Override
	public void onDataUpdate(int id, Object... datas) {
		// Payload order is datas[0] unit flag, datas[1] temperature text, datas[2] weather type as
		// an Integer. Other ids are ignored.
		if (id == 8) {
			tempFlag = (String) datas[0];
			tempString = (String) datas[1];
			weatherType = (Integer) datas[2];
			if (!TextUtils.isEmpty(tempString)) {
				String unit = null;
				// model 0 shows a temperature range without a unit
				if (getModel() != 0 || tempString.indexOf('/') <= 0 || isAlwaysShowUnit()) {
					// An empty flag or "1" selects Celsius, and any other flag selects Fahrenheit.
					// For example, model 1 with "25" becomes "25℃", while model 0 with "12/20"
					// stays "12/20".
					if (TextUtils.isEmpty(tempFlag) || tempFlag.equals("1")) {
						unit = "℃";
					} else {
						unit = "℉";
					}
				}else{
					unit = null;
				}

				mTempString = unit == null ? tempString : tempString+unit;

				 // Types outside 0 to 22 fall back to the last entry of weatherIconNames.
				 if (weatherType >= 0 &&
                         weatherType < weatherIconNames.length) {
					 setWeatherIcon(weatherType);
				} else {
					setWeatherIcon(weatherIconNames.length - 1);
				}
			}else {
				mTempString = "--";
				setWeatherIcon(weatherIconNames.length - 1);
			}

		}
	}

     /**
      * Subclasses can return true to keep the unit on model 0 ranges.
      */
     protected boolean isAlwaysShowUnit(){
        return false;
     }

	@Override
	protected String getText() {
		return mTempString;
	}

	@Override
	protected boolean isSupportProgress() {
		return false;
	}

	@Override
	protected float getProgress() {
		return 0f;
	}

	@Override
	protected Drawable getIconDrawable(Resources resources) {
		return icon;
	}

}
