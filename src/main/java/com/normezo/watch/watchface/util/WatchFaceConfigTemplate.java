/*
 * Builds the options a user can pick from to customise one watch face: backgrounds, dial
 * graduations, time hands, digital time styles and data widget slots, each with a title and a
 * preview drawable. loadWatchFaceTemplate chooses the source. Built-in faces are filled
 * synchronously from fixed resource names, while a .wfz file is parsed on an AsyncTask that walks
 * its module items and any config lists they reference. Each add method drops duplicate config
 * strings and tracks the saved or default selection index as entries arrive. Completion is
 * reported per section through a Handler to the listener, and previews stay cached by reference
 * string until onDestroy recycles them.
 */
package com.normezo.watch.watchface.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.normezo.watch.watchface.loader.WatchFaceExternalLoader;
import com.normezo.watch.watchface.loader.WfzConstants;
import com.normezo.watch.watchface.model.WatchFaceModule;
import com.normezo.watch.watchface.model.WatchFaceModuleItem;
import com.normezo.watch.watchface.widget.ImageFont;
import com.normezo.watch.watchface.widget.TimeDigitalWidget;
import com.marekzima.DigitalRoyal.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors are private, so instances come only from loadWatchFaceTemplate. For a .wfz
 * source the lists are filled on a background thread, so a section is complete only once its
 * onLoadComplete type has been delivered. Callers must call onDestroy when done so the cached
 * bitmaps are released.
 */
public class WatchFaceConfigTemplate {

	/**
	 * Each row is a {dataType, model} option offered for a general data widget slot, in the order
	 * the user sees them. addDataWidgetPositionConfig drops a row when its preview fails to load.
	 * With every preview present, a slot whose default dataType is 10 gets saved index 3, the
	 * position of {10, 0}.
	 */
	private static final int[][] SUPPORT_DATA_TYPE = new int[][]{
			{1, 0}, //dataType, model
			{2, 0}, //dataType, model
			{3, 0}, //dataType, model
			{10, 0}, //dataType, model
			{5, 0}, //dataType, model
			{4, 0}, //dataType, model
			{8, 0}, //dataType, model
			{12, 0}, //dataType, model
			{0, 0}, //dataType, model
	};

	/**
	 * Date options for built-in slot 3: dataType 6 with models 0 to 3, then {0, 0}, which
	 * getDataWidgetTitle gives the none title. Model 3 yields no preview, and therefore no option,
	 * when Util.needEnAssets() returns true.
	 */
	private static final int[][] SUPPORT_DATE_TYPE = new int[][]{
			{6, 0}, //dataType, model
			{6, 1}, //dataType, model
			{6, 2}, //dataType, model
			{6, 3}, //dataType, model
			{0, 0}, //dataType, model
	};

	/**
	 * Option lists per section, filled by the add methods in call order. The saved indices point
	 * into these lists, so an entry skipped for a missing preview shifts every later index down by
	 * one.
	 */
	private ArrayList<Background> mBackgrounds = new ArrayList<Background>();
	private ArrayList<Graduation> mGraduations = new ArrayList<Graduation>();
	private ArrayList<TimeHand> mTimeHands = new ArrayList<TimeHand>();
	private ArrayList<TimeDigital> mTimeDigitals = new ArrayList<TimeDigital>();
	/**
	 * One entry per data widget slot; DataWidgetPositionConfig.equals makes slots unique by id.
	 */
	private ArrayList<DataWidgetPositionConfig> mDataWidgetPositionConfigs = new ArrayList<DataWidgetPositionConfig>();
	/**
	 * Selection overlays, one per section. Each set method replaces its mask as a whole, so the
	 * last call wins.
	 */
	private SelectMask mBackgroundMask, mGraduationMask, mTimeHandMask, mTimeDigitalMask;
	/**
	 * Only the name-based constructor assigns this. On the .wfz path it stays null, and saved
	 * values come from WatchFaceSave instead.
	 */
	private SharedPreferences mPreferences;
	private WatchFaceExternalLoader mExternalLoader;
	private OnLoadCompleteListener mCompleteListener;

	private Context mContext;
	/**
	 * mWatchFaceName holds the service name for a built-in face or the file name for a .wfz one,
	 * and it decides where loadCurrentBg reads. INTERNAL_PATH is the app files directory, under
	 * which customBg files are looked up.
	 */
	private String mWatchFaceName,INTERNAL_PATH;

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that builds the
	 * template. That thread therefore needs a Looper, and listener calls run on it even when
	 * notifyLoadCompleted is called inside doInBackground.
	 */
	private Handler mLoadEventHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_LOAD_COMPLETE:
					final int type = msg.arg1;
					Log.d(TAG, "onLoadCompleted "+type);
					// onDestroy clears the listener, so an event handled after that is dropped
					// here.
					if (mCompleteListener != null) {
						mCompleteListener.onLoadComplete(type);
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Non-null only for .wfz templates. onDestroy checks its status to decide whether recycling
	 * must wait for onCancelled.
	 */
	private LoadWfzFileTask mLoadWfzFileTask;

	private HashMap<String, Drawable> mLoadedPreviews = new HashMap<String, Drawable>();
	/**
	 * Bitmap cache for font glyphs, keyed by the parseBitmap type number followed by the path. The
	 * same path read through two types is therefore cached twice.
	 */
	private HashMap<String, Bitmap> mLoadedPreviewsBmp = new HashMap<String, Bitmap>();

	/**
	 * Position of the selected entry in each list. It stays 0 when neither a saved config nor the
	 * default index matched.
	 */
	private int mSavedBackgroundIndex;
	private int mSavedGraduationIndex;
	private int mSavedTimeHandIndex;
	private int mSavedTimeDigitalIndex;

	/**
	 * Written by the setDefault methods and compared with the list size as each entry is added, so
	 * it takes effect only if it is set before the adds it applies to.
	 */
	private int mDefaultBackgroundIndex;
	private int mDefaultGraduationIndex;
	private int mDefaultTimeHandIndex;
	private int mDefaultTimeDigitalIndex;

	/**
	 * Saved config strings. When none is stored, the add methods copy the default entry's config
	 * here, so the field names the current choice either way.
	 */
	private String mSavedBackgroundConfig;
	private String mSavedGraduationConfig;
	private String mSavedTimeHandConfig;
	private String mSavedTimeDigitalConfig;

	/**
	 * Set by the first onDestroy call; onCancelled reads it to run the second pass, which does the
	 * recycling.
	 */
	private boolean destroyed = false;

	/**
	 * Called once for each notifyLoadCompleted. A .wfz file notifies a section every time an item
	 * of that kind appears, and data widgets once at the end. Built-in faces never notify
	 * TYPE_TIMEDIGITAL.
	 */
	public static interface OnLoadCompleteListener {
		void onLoadComplete(int type);
	}
	
	private static final String TAG="WatchFaceConfigTemplate";

	private static final int EVENT_LOAD_COMPLETE = 100;

	/**
	 * Section kinds. They are both the listener argument and the case labels matched against
	 * WfzConstants.parseItemType, so a .wfz item is handled only when that method returns one of
	 * these values.
	 */
	private static final int TYPE_BACKGROUND = 0;
	private static final int TYPE_GRADUATION = 1;
	private static final int TYPE_TIMEHAND = 2;
	private static final int TYPE_DATAWIDGET = 3;
	private static final int TYPE_TIMEDIGITAL = 4;
	/**
	 * Source selectors for parseBitmap, separate from the section kinds even though TYPE_DRAWABLE
	 * shares the value 1 with TYPE_GRADUATION. parseBitmap also accepts the bare numbers 2 and 4.
	 */
	private static final int TYPE_DRAWABLE = 1;
	private static final int TYPE_PATH = 6;

	/**
	 * Starts the asynchronous load at once. The listener is stored before execute so events from
	 * the task can find it.
	 */
	private WatchFaceConfigTemplate(Context context, File wfz, int refType,
									OnLoadCompleteListener listener) {
		mContext = context;
		INTERNAL_PATH = mContext.getFilesDir().getAbsolutePath();
		mCompleteListener = listener;
		mLoadWfzFileTask = new LoadWfzFileTask();
		mLoadWfzFileTask.execute(wfz);
	}

	/**
	 * Reads the saved Background, Graduation and TimeHand strings before any add call, so the add
	 * methods can match them as entries arrive. The caller then fills the lists on the same
	 * thread.
	 */
	private WatchFaceConfigTemplate(Context context, String watchFaceName,
									int refType, OnLoadCompleteListener listener) {
		mContext = context;
		INTERNAL_PATH = mContext.getFilesDir().getAbsolutePath();
		mWatchFaceName = watchFaceName;
		mPreferences = context.getSharedPreferences(watchFaceName, Context.MODE_PRIVATE);
		updateSavedBackgroundConfig();
		updateSavedGraduationConfig();
		updateSavedTimeHandConfig();
		mCompleteListener = listener;
	}

	/**
	 * Appends one background whose preview is loaded from the config itself, so config must be a
	 * reference parseDrawable accepts. A config already in the list is only logged, and one whose
	 * preview fails to load is dropped without a log. With no saved config, the entry whose index
	 * equals mDefaultBackgroundIndex becomes the selection. With default 0, the first successful
	 * add sets index 0 and copies its config into mSavedBackgroundConfig, and after that later
	 * adds match only by equality.
	 */
	private void addBackground(String config) {
		Background background = new Background();
		background.config = config;
		background.title = mContext.getResources().getString(R.string.watchface_custom_title_background);
		if (!mBackgrounds.contains(background)) {
			Drawable preview = parseDrawable(mContext, config);
			if (preview == null) {
				return;
			}
			background.preview = preview;

			mBackgrounds.add(background);

			// Matching by config rather than by a stored index keeps the selection right even when
			// earlier entries were dropped.
			if (mSavedBackgroundConfig != null) {
				if (background.config.equals(mSavedBackgroundConfig)) {
					mSavedBackgroundIndex = mBackgrounds.size() - 1;
					Log.d(TAG, "SavedBackgroundIndex = "+mSavedBackgroundIndex);
				}
			} else {
				if (mDefaultBackgroundIndex == mBackgrounds.size() - 1) {
					mSavedBackgroundIndex = mDefaultBackgroundIndex;
					mSavedBackgroundConfig = background.getConfig();
					Log.d(TAG, "Background no saved config, default index = "+mSavedBackgroundIndex);
				}
			}
		} else {
			Log.d(TAG, "addBackground warning, this Background is already exists. config:" + config);
		}
	}

	/**
	 * Builds one slot for a built-in face from the {dataType, model} rows of supportDataTypes. The
	 * saved choice is read from mPreferences under DataWidget plus the slot id, for example
	 * DataWidget3, and the default model is fixed at 0. Rows without a preview are skipped, and
	 * the slot is added even if no row survives.
	 */
	private void addDataWidgetPositionConfig(int dataWidgetID, int x, int y, String maskFgPath, String maskBgPath, int defaultDataType, int[] ... supportDataTypes) {
		String savedConfig = mPreferences.getString("DataWidget" + dataWidgetID, null);
		Log.d(TAG, "SavedDataWidgetConfig: "+savedConfig);

		DataWidgetPositionConfig dataWidgetPositionConfig = new DataWidgetPositionConfig(
				dataWidgetID, x, y, savedConfig, defaultDataType, 0);

		// Both mask layers come from fixed paths; a file that fails to load leaves that layer
		// null.
		SelectMask mask = new SelectMask();
		mask.mFg = parseDrawable(mContext, maskFgPath);
		mask.mBg = parseDrawable(mContext, maskBgPath);
		dataWidgetPositionConfig.mask = mask;

		for (int i = 0; i < supportDataTypes.length; i++) {
			int dataType = supportDataTypes[i][0];
			int model = supportDataTypes[i][1];

			Drawable dataWidgetPreview = getDataWidgetPreview(dataType, model);
			if (dataWidgetPreview == null) {
				continue;
			}

			String title = getDataWidgetTitle(dataType);
			dataWidgetPositionConfig.addDataWidget(dataType, model, title, dataWidgetPreview);
		}

		mDataWidgetPositionConfigs.add(dataWidgetPositionConfig);
	}

	private void addGraduation(String config, String previewPath) {
		Graduation graduation = new Graduation();
		graduation.config = config;
		if (!mGraduations.contains(graduation)) {
			Drawable preview = parseDrawable(mContext, previewPath);
			if (preview == null) {
				return;
			}
			graduation.title = mContext.getResources().getString(R.string.watchface_custom_title_graduation);
			graduation.preview = preview;

			mGraduations.add(graduation);

			if (mSavedGraduationConfig != null) {
				if (graduation.config.equals(mSavedGraduationConfig)) {
					mSavedGraduationIndex = mGraduations.size() - 1;
					Log.d(TAG, "SavedGraduationIndex = "+mSavedGraduationIndex);
				}
			} else {
				if (mDefaultGraduationIndex == mGraduations.size() - 1) {
					mSavedGraduationIndex = mDefaultGraduationIndex;
					mSavedGraduationConfig = graduation.getConfig();
					Log.d(TAG, "Graduation no saved config, default index = "+mSavedGraduationIndex);
				}
			}
		} else {
			Log.d(TAG, "addGraduation warning, this Graduation is already exists. config:" + config);
		}
	}

	private void addTimeDigital(int model, int x, int y, int w, int h, String fontConfig, int gap, String color, String previewPath) {
		// This local shadows the nested class name, so inside this method TimeDigital refers to
		// the variable.
		TimeDigital TimeDigital = new TimeDigital(model, x, y, w, h, fontConfig, gap, color);
		Log.d(TAG, "addTimeDigital: "+TimeDigital.config);

		if (!mTimeDigitals.contains(TimeDigital)) {
			Drawable preview = null;
			preview = parseDrawable(mContext, previewPath);

			if (preview == null && fontConfig != null) {
				try {
					// Example: fontConfig @wfz/font1 gives the path font1, and the glyph list is
					// read from font1/font.xml inside the archive through mExternalLoader.
					if (fontConfig.startsWith("@wfz/")) {
						String path = fontConfig.substring("@wfz/".length());
						List<WatchFaceModuleItem> items = mExternalLoader
								.parseWatchFaceConfigList(path + "/font.xml");
						if (items != null) {
							ImageFontInfo imageFontInfo = new ImageFontInfo(fontConfig);
							for (int i = 0; i < items.size(); i++) {
								WatchFaceModuleItem item = items.get(i);
								// Only items of type font with a one-character charset are used.
								// That character is mapped to the item's config, which is the
								// glyph image reference.
								if ("font".equals(item.getType())) {
									String charset = item.getCharset();
									if (charset != null && charset.length() == 1) {
										imageFontInfo.putChar(charset.charAt(0), item.getConfig());
									} else {
										Log.d(TAG, "parseImageFontInfo invalid charset: " + charset);
									}
								}
							}
							// parseImageFont loads each glyph through parseBitmap, so the glyph
							// bitmaps land in mLoadedPreviewsBmp and are recycled by onDestroy.
							ImageFont font = imageFontInfo.parseImageFont();
							
							// Stays 0 when color is null or when Color.parseColor rejects it.
							int color1=0;
							if (color != null) {
								try {
									color1 = Color.parseColor(color);
								} catch (Exception e) {}
							}
							TimeDigitalWidget widget = new TimeDigitalWidget(model , x, y, w, h, font,color1,gap);
							
							Bitmap bmp ;
							// The widget draws into a fixed 320 by 320 bitmap after the canvas is
							// translated by x and y, so the digits sit at their configured offset
							// inside the bitmap.
							bmp = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bmp);
							canvas.translate(x, y);
							widget.onDraw(canvas);
							// Detaches the bitmap from the canvas, leaving it held by the
							// BitmapDrawable built next.
							canvas.setBitmap(null);
							
							// This drawable is not put into mLoadedPreviews, so
							// recycleLoadedPreviews does not reach it.
							preview=new BitmapDrawable(mContext.getResources(), bmp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (preview == null) {
				return;
			}
			TimeDigital.title = mContext.getResources().getString(R.string.watchface_custom_title_time_digital);
			TimeDigital.preview = preview;
			mTimeDigitals.add(TimeDigital);
			// Same saved and default rules as addBackground. No setter writes
			// mDefaultTimeDigitalIndex, so with nothing saved the first TimeDigital added becomes
			// the default.
			if (mSavedTimeDigitalConfig != null) {
				if (TimeDigital.config.equals(mSavedTimeDigitalConfig)) {
					mSavedTimeDigitalIndex = mTimeDigitals.size() - 1;
					Log.d(TAG, "SavedTimeDigitalIndex = "+mSavedTimeDigitalIndex);
				}
			} else {
				if (mDefaultTimeDigitalIndex == mTimeDigitals.size() - 1) {
					mSavedTimeDigitalIndex = mDefaultTimeDigitalIndex;
					mSavedTimeDigitalConfig = TimeDigital.getConfig();
					Log.d(TAG, "TimeDigital no saved config, default index = "+mSavedTimeDigitalIndex);
				}
			}
		} else {
			Log.d(TAG, "addTimeDigital warning, this TimeDigital is already exists. config:" + TimeDigital.config);
		}
	}

	private void addTimeHand(String config, String previewPath) {
		TimeHand timeHand = new TimeHand();
		timeHand.config = config;
		if (!mTimeHands.contains(timeHand)) {
			Drawable preview = parseDrawable(mContext, previewPath);
			if (preview == null) {
				return;
			}
			timeHand.title = mContext.getResources().getString(R.string.watchface_custom_title_time_hand);
			timeHand.preview = preview;

			mTimeHands.add(timeHand);
			if (mSavedTimeHandConfig != null) {
				if (timeHand.config.equals(mSavedTimeHandConfig)) {
					mSavedTimeHandIndex = mTimeHands.size() - 1;
					Log.d(TAG, "SavedTimeHandIndex = "+mSavedTimeHandIndex);
				}
			} else {
				if (mDefaultTimeHandIndex == mTimeHands.size() - 1) {
					mSavedTimeHandIndex = mDefaultTimeHandIndex;
					mSavedTimeHandConfig = timeHand.getConfig();
					Log.d(TAG, "TimeHand no saved config, default index = "+mSavedTimeHandIndex);
				}
			}
		} else {
			Log.d(TAG, "addTimeHand warning, this TimeHand is already exists. config:" + config);
		}
	}

	/**
	 * Looks up a drawable resource by bare name in this package and decodes it to a Bitmap. An
	 * empty name, an unknown name, or a decode that throws IllegalArgumentException yields null
	 * after a log line.
	 */
	private Bitmap getBitmapFromResName(Context context, String value) {
		if (value != null && value.length() > 0) {
			Resources resources = context.getResources();
			int id = resources.getIdentifier(value, "drawable", context.getPackageName());
			if (id > 0) {
				try {
					return BitmapFactory.decodeResource(resources, id);
				} catch (IllegalArgumentException e) {
				}
			}

			Log.d(TAG, "getBitmapFromResName: Unable to find drawable " + value);
		}
		return null;
	}

	private Drawable getDataWidgetPreview(int dataType, int model) {
		String previewPath;
		if (dataType == 6 ){
			if(Util.needEnAssets() && model==3 ){
				return null;
			}
			previewPath = String.format(mContext.getString(R.string.watchface_custom_date_preview_path),
					model);


		}else {
			previewPath = String.format("@assets/datawidget/preview_%d_%d.png",
					dataType, model);
		}
		return parseDrawable(mContext, previewPath);
	}

	/**
	 * Maps a data type to its display string. Type 7, negative values and values above 12 fall
	 * through to the other title.
	 */
	private String getDataWidgetTitle(int dataType) {
		String title = null;

		Resources res = mContext.getResources();

		switch (dataType) {
			case 0:
				title = res.getString(R.string.watchface_data_type_none);
				break;
			case 1:
				title = res.getString(R.string.watchface_data_type_steps);
				break;
			case 2:
				title = res.getString(R.string.watchface_data_type_today_distance);
				break;
			case 3:
				title = res.getString(R.string.watchface_data_type_total_distance);;
				break;
			case 4:
				title = res.getString(R.string.watchface_data_type_calories);
				break;
			case 5:
				title = res.getString(R.string.watchface_data_type_heart_rate);
				break;
			case 6:
				title = res.getString(R.string.watchface_data_type_date);
				break;
			case 8:
				title = res.getString(R.string.watchface_data_type_weather);
				break;
			case 9:
				title = res.getString(R.string.watchface_data_type_9);
				break;
			case 10:
				title = res.getString(R.string.watchface_data_type_battery);
				break;
			case 11:
				title = res.getString(R.string.watchface_data_type_11);
				break;
			case 12:
				title = res.getString(R.string.watchface_data_type_floors);
				break;
			default:
				title = res.getString(R.string.watchface_data_type_other);
				break;
		}

		return title;
	}

	/**
	 * Drawable counterpart of getBitmapFromResName, so it keeps any drawable type. A
	 * NotFoundException is swallowed and reported as null.
	 */
	private Drawable getDrawableFromResName(Context context, String value) {
		if (value != null && value.length() > 0) {
			Resources resources = context.getResources();
			// getIdentifier returns 0 when nothing matches.
			int id = resources.getIdentifier(value, "drawable", context.getPackageName());
			if (id > 0) {
				try {
					return resources.getDrawable(id);
				} catch (Resources.NotFoundException e) {
				}
			}

			Log.d(TAG, "Unable to find drawable " + value);
		}
		return null;
	}

	private void loadCurrentBg(){

		if (mWatchFaceName.endsWith(".wfz")) {
			// wfz
			WatchFaceSave watchFaceSave = WatchFaceSave.getWatchFaceSave("/sdcard/.watchface/current/"+mWatchFaceName);
			if ( !watchFaceSave.contains("Background") ) {
				return;
			}else{

				mSavedBackgroundConfig = watchFaceSave.getString("Background", null);

				if (TextUtils.isEmpty(mSavedBackgroundConfig)){
					return;
				}
				int beforeSize = mBackgrounds.size();
				addBackground(mSavedBackgroundConfig);
				int afterSize = mBackgrounds.size();

				// addBackground already sets the index when the new config equals
				// mSavedBackgroundConfig. This check repeats that for the appended entry and
				// leaves the index alone when the add was a duplicate or failed to load.
				if (afterSize > beforeSize) {
					mSavedBackgroundIndex = mBackgrounds.size() - 1;
					Log.d(TAG, "SavedBackgroundIndex = "+mSavedBackgroundIndex);
				}

			}
		} else {
			// package
			SharedPreferences mPreferences = mContext.getSharedPreferences(mWatchFaceName, Context.MODE_PRIVATE);
			if ( !mPreferences.contains("Background") ) {
				return;
			}else{

				mSavedBackgroundConfig = mPreferences.getString("Background", null);

				if (TextUtils.isEmpty(mSavedBackgroundConfig)){
					return;
				}
				int beforeSize = mBackgrounds.size();
				addBackground(mSavedBackgroundConfig);
				int afterSize = mBackgrounds.size();

				if (afterSize > beforeSize) {
					mSavedBackgroundIndex = mBackgrounds.size() - 1;
					Log.d(TAG, "SavedBackgroundIndex = "+mSavedBackgroundIndex);
				}

			}
		}
	}

	/**
	 * Returns null for a null or empty name, for a .wfz name whose file findWatchFaceFile cannot
	 * locate, and for any name not listed here. For a .wfz file the template returns at once while
	 * the task fills it. For a built-in face every list is filled before return, and the
	 * completion events are queued on the handler rather than called directly.
	 */
	public static WatchFaceConfigTemplate loadWatchFaceTemplate(Context context, String objectString, OnLoadCompleteListener listener) {
		Log.d(TAG, "loadWatchFaceTemplate "+objectString);
		WatchFaceConfigTemplate template = null;
		if (objectString == null || objectString.length() <= 0) {
			Log.d(TAG, "Invalid serviceName: " + objectString);
		} else if (objectString.endsWith(".wfz")) {
			File wfz = WatchFaceExternalLoader.findWatchFaceFile(objectString);
			if (wfz != null) {
				template = new WatchFaceConfigTemplate(context, wfz, 2,
						listener);
			}
		} else if ("com.normezo.watch.watchface.AnalogWatchFaceThirteen".equals(objectString)) {
			template = new WatchFaceConfigTemplate(context, objectString,
					1, listener);
			// The default index has to be set before the adds it applies to, because each add
			// compares it with the list size at that moment.
			template.setDefaultBackgroundIndex(0);
			template.addBackground("@drawable/watchface_bg_analog_thirteen_0");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_1");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_2");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_4");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_5");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_6");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_7");
			template.addBackground("@drawable/watchface_bg_analog_thirteen_8");

			// Runs after the fixed backgrounds, so a stored choice that is not one of them is
			// appended at the end.
			template.loadCurrentBg();

			template.setBackgroundMask("@drawable/watchface_custom_switch_focus_bg", null);
			template.addGraduation("@drawable/watchface_default_thirteen_graduation",
					"@drawable/watchface_default_thirteen_graduation");
			template.addTimeHand("@drawable/watchface_default_thirteen_", "@drawable/watchface_default_thirteen_timehand_preview");
			// Slot 3 at 100, 94 with dataType 6 as its default, offering the date options.
			template.addDataWidgetPositionConfig(3, 100, 94,
					"@assets/datawidget/mask_3_fg.png",
					"@assets/datawidget/mask_3_bg.png", 6,
					SUPPORT_DATE_TYPE);

			// One event per filled section; each carries its section kind in arg1.
			template.notifyLoadCompleted(TYPE_BACKGROUND);
			template.notifyLoadCompleted(TYPE_GRADUATION);
			template.notifyLoadCompleted(TYPE_TIMEHAND);
			template.notifyLoadCompleted(TYPE_DATAWIDGET);
		} else if ("com.normezo.watch.watchface.AnalogWatchFaceEleven".equals(objectString)) {
			template = new WatchFaceConfigTemplate(context, objectString,
					1, listener);
			template.setDefaultBackgroundIndex(0);
			template.addBackground("@drawable/watchface_default_eleven_bg");
			template.addBackground("@drawable/watchface_default_eleven_bg_1");
			template.addBackground("@drawable/watchface_default_eleven_bg_2");
			template.addBackground("@drawable/watchface_default_eleven_bg_3");

			template.loadCurrentBg();

			template.setBackgroundMask("@drawable/watchface_custom_switch_focus_bg", null);
			template.addGraduation("@drawable/watchface_default_eleven_graduation",
					"@drawable/watchface_default_eleven_graduation_preview");
			template.addTimeHand("@drawable/watchface_default_eleven_", "@drawable/watchface_default_eleven_timehand_preview");
			template.addDataWidgetPositionConfig(3, 100, 94,
					"@assets/datawidget/mask_3_fg.png",
					"@assets/datawidget/mask_3_bg.png", 6,
					SUPPORT_DATE_TYPE);

			template.notifyLoadCompleted(TYPE_BACKGROUND);
			template.notifyLoadCompleted(TYPE_GRADUATION);
			template.notifyLoadCompleted(TYPE_TIMEHAND);
			template.notifyLoadCompleted(TYPE_DATAWIDGET);
		} else if ("com.normezo.watch.watchface.AnalogWatchFaceFourteen".equals(objectString)) {
			template = new WatchFaceConfigTemplate(context, objectString,
					1, listener);
			template.setDefaultBackgroundIndex(0);
			template.addBackground("@drawable/watchface_default_fourteen_bg");
			template.addBackground("@drawable/watchface_default_fourteen_bg_1");
			template.addBackground("@drawable/watchface_default_fourteen_bg_2");
			template.addBackground("@drawable/watchface_default_fourteen_bg_3");
			template.addBackground("@drawable/watchface_default_fourteen_bg_4");

			template.loadCurrentBg();

			template.setBackgroundMask("@drawable/watchface_custom_switch_focus_bg",
					null);
			
			// Index 0 is @assets/graduation/01. Folder 00 is added last, so with every preview
			// present it sits at index 5.
			template.setDefaultGraduationIndex(0);
			template.addGraduation("@assets/graduation/01",
					"@assets/graduation/01/graduation.png");
			template.addGraduation("@assets/graduation/02",
					"@assets/graduation/02/graduation.png");
			template.addGraduation("@assets/graduation/03",
					"@assets/graduation/03/graduation.png");
			template.addGraduation("@assets/graduation/04",
					"@assets/graduation/04/graduation.png");
			template.addGraduation("@assets/graduation/05",
					"@assets/graduation/05/graduation.png");
			template.addGraduation("@assets/graduation/00",
					"@assets/graduation/00/graduation.png");

			template.setGraduationMask("@drawable/watchface_custom_switch_focus_graduation_fg",
					null);

			
			template.setDefaultTimeHandIndex(0);
			template.addTimeHand("@assets/timehand/01",
					"@assets/timehand/01/preview.png");
			template.addTimeHand("@assets/timehand/02",
					"@assets/timehand/02/preview.png");
			template.addTimeHand("@assets/timehand/03",
					"@assets/timehand/03/preview.png");
			template.setTimeHandMask("@assets/timehand/watchface_custom_select_timehand_fg_0.png",
					"@assets/timehand/watchface_custom_select_timehand_bg_0.png");

			// Three general slots plus the date slot. Defaults 10, 1 and 2 select {10, 0}, {1, 0}
			// and {2, 0} from SUPPORT_DATA_TYPE, which are at indices 3, 0 and 1 when all previews
			// load.
			template.addDataWidgetPositionConfig(0, 52, 118,
					"@assets/datawidget/mask_0_fg.png",
					"@assets/datawidget/mask_0_bg.png", 10,
					SUPPORT_DATA_TYPE);
			template.addDataWidgetPositionConfig(1, 119, 187,
					"@assets/datawidget/mask_1_fg.png",
					"@assets/datawidget/mask_1_bg.png", 1,
					SUPPORT_DATA_TYPE);
			template.addDataWidgetPositionConfig(2, 184, 118,
					"@assets/datawidget/mask_2_fg.png",
					"@assets/datawidget/mask_2_bg.png", 2,
					SUPPORT_DATA_TYPE);
			template.addDataWidgetPositionConfig(3, 100, 94,
					"@assets/datawidget/mask_3_fg.png",
					"@assets/datawidget/mask_3_bg.png", 6, SUPPORT_DATE_TYPE);

			template.notifyLoadCompleted(TYPE_BACKGROUND);
			template.notifyLoadCompleted(TYPE_GRADUATION);
			template.notifyLoadCompleted(TYPE_TIMEHAND);
			template.notifyLoadCompleted(TYPE_DATAWIDGET);
		} else if ("com.normezo.watch.watchface.AnalogWatchFaceFifteen".equals(objectString)) {
			template = new WatchFaceConfigTemplate(context, objectString,
					1, listener);

			template.setDefaultBackgroundIndex(0);
			template.addBackground("@drawable/watchface_bg_analog_fifteen_0");
			template.addBackground("@drawable/watchface_bg_analog_fifteen_1");
			template.addBackground("@drawable/watchface_bg_analog_fifteen_2");

			template.loadCurrentBg();

			template.setBackgroundMask("@drawable/watchface_custom_switch_focus_bg", null);

			template.addGraduation("@assets/graduation/06",
					"@assets/graduation/06/graduation.png");

			template.setGraduationMask("@drawable/watchface_custom_switch_focus_graduation_fg", null);
			
			template.addTimeHand("@assets/timehand/04",
					"@assets/timehand/04/preview.png");
			template.setTimeHandMask("@assets/timehand/watchface_custom_select_timehand_fg_0.png",
					"@assets/timehand/watchface_custom_select_timehand_bg_0.png");

			// This face adds no data widget slots, so TYPE_DATAWIDGET is not notified.
			template.notifyLoadCompleted(TYPE_BACKGROUND);
			template.notifyLoadCompleted(TYPE_GRADUATION);
			template.notifyLoadCompleted(TYPE_TIMEHAND);
		}
		return template;
	}
	/**
	 * Runs on the AsyncTask thread. It opens the archive, parses its module and walks the items in
	 * file order, dispatching each through WfzConstants.parseItemType to a section. For each item
	 * it first reads the stored choice from the WatchFaceSave file, then adds the item itself plus
	 * any same-kind items from the list its configlist names, and queues a completion event. Item
	 * kinds outside the five sections are ignored.
	 */
	private void loadWfzFile(File wfz) {
		mWatchFaceName = wfz.getName();
		mExternalLoader = WatchFaceExternalLoader
				.getWatchFaceExternalLoader(wfz);
		if (mExternalLoader != null) {

			WatchFaceModule module = mExternalLoader.parseWatchFace();

			// for wfz
			WatchFaceSave watchFaceSave = WatchFaceSave.getWatchFaceSave("/sdcard/.watchface/current/"+mWatchFaceName);

			if (module != null) {
				List<WatchFaceModuleItem> items = module
						.getWatchFaceItemList();
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						WatchFaceModuleItem item = items.get(i);
						switch (WfzConstants.parseItemType(item.getType())) {
						case TYPE_BACKGROUND: {

							// Assigned before addBackground so that the match inside the add
							// method sees the stored value.
							if (watchFaceSave != null && watchFaceSave.contains("Background")) {
								mSavedBackgroundConfig = watchFaceSave.getString("Background", null);
								Log.d(TAG, "SavedBackgroundConfig: "+mSavedBackgroundConfig);
							}

							addBackground(item.getConfig());
							// Falls back to the built-in focus drawable when the item names no
							// mask. The mask is rebuilt for every background item.
							setBackgroundMask(item.getMask() != null ? item
									.getMask()
									: "@drawable/watchface_custom_switch_focus_bg",
									null);
							String configlist = item.getConfiglist();
							// Only lists referenced with the @wfz/ prefix are followed. The prefix
							// is stripped to get the path inside the archive, and items of other
							// kinds in that list are ignored.
							if (configlist != null
									&& configlist
											.startsWith("@wfz/")) {
								String path = configlist.substring("@wfz/"
										.length());

								List<WatchFaceModuleItem> configlistItems = mExternalLoader
										.parseWatchFaceConfigList(path);

								if (configlistItems != null) {
									for (int j = 0; j < configlistItems.size(); j++) {
										WatchFaceModuleItem configlistItem = configlistItems
												.get(j);

										if (WfzConstants
												.parseItemType(configlistItem
														.getType()) == TYPE_BACKGROUND) {
											addBackground(configlistItem
													.getConfig());
										}
									}
								}
							}

							notifyLoadCompleted(TYPE_BACKGROUND);
						}
							break;
						case TYPE_GRADUATION: {

							if (watchFaceSave != null && watchFaceSave.contains("Graduation")) {
								mSavedGraduationConfig = watchFaceSave.getString("Graduation", null);
								Log.d(TAG, "SavedGraduationConfig: "+mSavedGraduationConfig);
							}

							// The graduation preview is the item's config plus /graduation.png;
							// for example, @wfz/grad becomes @wfz/grad/graduation.png.
							addGraduation(item.getConfig(), item.getConfig()
									+ "/graduation.png");
							setGraduationMask(item.getMask() != null ? item
									.getMask()
									: "@drawable/watchface_custom_switch_focus_graduation_fg",
									null);
							String configlist = item.getConfiglist();
							if (configlist != null
									&& configlist
											.startsWith("@wfz/")) {
								String path = configlist.substring("@wfz/"
										.length());
								
								List<WatchFaceModuleItem> configlistItems = mExternalLoader
										.parseWatchFaceConfigList(path);
								
								if (configlistItems != null) {
									for (int j = 0; j < configlistItems.size(); j++) {
										WatchFaceModuleItem configlistItem = configlistItems
												.get(j);
										
										if (WfzConstants
												.parseItemType(configlistItem
														.getType()) == TYPE_GRADUATION) {
											addGraduation(
													configlistItem.getConfig(),
													configlistItem.getConfig()
													+ "/graduation.png");
										}
									}
								}
							}

							notifyLoadCompleted(TYPE_GRADUATION);
						}

							break;
						case TYPE_TIMEHAND: {

							if (watchFaceSave != null && watchFaceSave.contains("TimeHand")) {
								mSavedTimeHandConfig = watchFaceSave.getString("TimeHand", null);
								Log.d(TAG, "SavedTimeHandConfig: "+mSavedTimeHandConfig);
							}

							addTimeHand(item.getConfig(), item.getConfig()
									+ "/preview.png");
							// The background layer of the mask is derived by swapping _fg for _bg
							// in the path, so @wfz/mask_fg.png gives @wfz/mask_bg.png; replace
							// swaps every occurrence. Without a mask on the item, the earlier
							// mask, if any, is kept.
							if (item.getMask() != null) {
								String mask = item.getMask();
								setTimeHandMask(mask,
										mask.replace("_fg", "_bg"));
							}
							String configlist = item.getConfiglist();
							if (configlist != null
									&& configlist
											.startsWith("@wfz/")) {
								String path = configlist.substring(
										"@wfz/".length());
								List<WatchFaceModuleItem> configlistItems = mExternalLoader
										.parseWatchFaceConfigList(path);
								if (configlistItems != null) {
									for (int j = 0; j < configlistItems.size(); j++) {
										WatchFaceModuleItem configlistItem = configlistItems
												.get(j);
										if (WfzConstants
												.parseItemType(configlistItem
														.getType()) == TYPE_TIMEHAND) {
											addTimeHand(
													configlistItem.getConfig(),
													configlistItem.getConfig()
															+ "/preview.png");
										}
									}
								}
							}

							notifyLoadCompleted(TYPE_TIMEHAND);
						}

							break;
						case TYPE_DATAWIDGET: {
							// Items with a negative id are skipped. The stored choice is read
							// under DataWidget plus the id, which matches the KEY of the configs
							// built for this slot.
							if (item.getId() >= 0) {
								String savedConfig = null;
								if (watchFaceSave != null && watchFaceSave.contains(
										"DataWidget" + item.getId())) {
									savedConfig = watchFaceSave.getString("DataWidget" + item.getId(), null);
								}

								DataWidgetPositionConfig dataWidgetPositionConfig = new DataWidgetPositionConfig(
										item.getId(), item.getX(), item.getY(), savedConfig, item.getDataType(), item.getModel());

								// Slots are unique by id, so a second item with an id already seen
								// is only logged.
								if (!mDataWidgetPositionConfigs
										.contains(dataWidgetPositionConfig)) {
									if (item.getMask() != null) {

										SelectMask mask = new SelectMask();

										String maskFgPath = item
												.getMask();
										String maskBgPath = maskFgPath.replace("_fg",
												"_bg");
										mask.mFg = parseDrawable(mContext, maskFgPath);
										mask.mBg = parseDrawable(mContext, maskBgPath);

										dataWidgetPositionConfig.mask = mask;
									}

									// With a configlist, the slot offers the supported data widget
									// items of that list and not the item's own type. Without one,
									// it offers only the item's own dataType and model, which are
									// also its defaults.
									String configlist = item.getConfiglist();
									if (configlist != null
											&& configlist
													.startsWith("@wfz/")) {
										String path1 = configlist.substring("@wfz/"
												.length());
										List<WatchFaceModuleItem> configlistItems = mExternalLoader
												.parseWatchFaceConfigList(path1);
										if (configlistItems != null) {
											for (int j = 0; j < configlistItems.size(); j++) {
												WatchFaceModuleItem configlistItem = configlistItems
														.get(j);
												if (WfzConstants
														.parseItemType(configlistItem
																.getType()) == TYPE_DATAWIDGET) {

													if (SingletonWrapper.isSupportDataType(configlistItem.getDataType())) {
														Drawable preview = getDataWidgetPreview(
																	configlistItem
																			.getDataType(),
																	configlistItem
																			.getModel());
														if (preview != null) {
															dataWidgetPositionConfig.addDataWidget(
																	configlistItem
																			.getDataType(),
																	configlistItem
																			.getModel(),
																	getDataWidgetTitle(
																	configlistItem
																			.getDataType()),
																	preview);
														}
													}
												}
											}
										}
									} else {
										if (SingletonWrapper.isSupportDataType(item
													.getDataType())) {
											Drawable preview = getDataWidgetPreview(
													item.getDataType(),
													item.getModel());
											if (preview != null) {
												dataWidgetPositionConfig
														.addDataWidget(
																item.getDataType(),
																item.getModel(),
																getDataWidgetTitle(
																		item.getDataType()),
																preview);
											}
										}
									}

									// A slot is kept only if at least one option passed the
									// support check and loaded a preview.
									if (dataWidgetPositionConfig.widgets.size() > 0) {
										mDataWidgetPositionConfigs
												.add(dataWidgetPositionConfig);
									}
								} else {
									Log.d(TAG, "parse DataWidgetPositionConfig warning, id is already exists. id:"
											+ item.getId());
								}
							}
						}
							break;
						case TYPE_TIMEDIGITAL: {

							if (watchFaceSave != null && watchFaceSave.contains("TimeDigital")) {
								mSavedTimeDigitalConfig = watchFaceSave.getString("TimeDigital", null);
								Log.d(TAG, "SavedTimeDigitalConfig: "+mSavedTimeDigitalConfig);
							}

							// The item's preview field is passed on, so a font-rendered preview is
							// needed only when that field is absent.
							addTimeDigital(item.getModel(), item.getX(), item.getY(),item.getWidth(), item.getHeight(),
									item.getFontConfig(), item.getGap(),item.getColor(), item.getPreview());
							
							if (item.getMask() != null) {
								String mask = item.getMask();
								setTimeDigitalMask(mask,
										mask.replace("_fg", "_bg"));
							}
							
							String configlist = item.getConfiglist();
							if (configlist != null
									&& configlist
											.startsWith("@wfz/")) {
								String path = configlist.substring(
										"@wfz/".length());
								
								List<WatchFaceModuleItem> configlistItems = mExternalLoader
										.parseWatchFaceConfigList(path);
								
								if (configlistItems != null) {
									
									for (int j = 0; j < configlistItems.size(); j++) {
										
										WatchFaceModuleItem configlistItem = configlistItems
												.get(j);
										
										if (WfzConstants
												.parseItemType(configlistItem
														.getType()) == TYPE_TIMEDIGITAL) {
											addTimeDigital(
													configlistItem.getModel(),
													configlistItem.getX(),
													configlistItem.getY(),
													configlistItem.getWidth(),
													configlistItem.getHeight(),
													configlistItem.getFontConfig(),
													configlistItem.getGap(),
													configlistItem.getColor(),
													configlistItem.getPreview());
										}
									}
								}
							}

							notifyLoadCompleted(TYPE_TIMEDIGITAL);
						}

							break;
						}
					}

					// Data widgets get one event after the whole walk, and only when at least one
					// slot was kept.
					if (mDataWidgetPositionConfigs.size() > 0) {
						notifyLoadCompleted(TYPE_DATAWIDGET);
					}
				}
			}
			// Closing happens only when a loader was obtained.
			mExternalLoader.close();
		}
	}

	/**
	 * Posts rather than calls, so it can run on the task thread. arg1 carries the section kind,
	 * and arg2 is not read by the handler.
	 */
	private void notifyLoadCompleted(int type) {
		mLoadEventHandler.obtainMessage(EVENT_LOAD_COMPLETE, type, -1)
				.sendToTarget();
	}

	/**
	 * Loads a glyph bitmap from the source chosen by type: 1 is a drawable resource name, 6 a path
	 * inside the .wfz archive, 2 a path passed to Util.decodeImage, and 4 a file in the customBg
	 * folder. Paths of two characters or fewer, and unknown types, give null. Successes are cached
	 * under the type number followed by the path, so type 6 with font/0.png gives 6font/0.png.
	 * Failures are not cached and are retried on the next call.
	 */
	private Bitmap parseBitmap(int type, String path) {
		Log.d(TAG, "parseBitmap type:" + type + " path=" + path);
		if (path == null || path.length() <= 2) {
			return null;
		}

		String hashkey = type + path;
		Bitmap bitmap = mLoadedPreviewsBmp.get(hashkey);
		if (bitmap != null) {
			Log.d(TAG, "  reuse cache.");
			return bitmap;
		}

		switch (type) {
			case TYPE_DRAWABLE:
				bitmap = getBitmapFromResName(mContext, path);
				if (bitmap == null) {
					return bitmap;
				}
				break;
			case TYPE_PATH:
				if (mExternalLoader == null) {
					return null;
				}
				// The stream is closed through the loader helper whether or not decoding
				// succeeded; decodeStream returns null for data it cannot decode.
				InputStream is = mExternalLoader.readFileInputStream(path);
				bitmap = BitmapFactory.decodeStream(is);
				WatchFaceExternalLoader.closeInputStream(is);
				if (bitmap == null) {
					return bitmap;
				}
				break;
			case 2:
				bitmap = Util.decodeImage(mContext
						.getResources(), path);
				if (bitmap == null) {
					return bitmap;
				}
				break;
			case 4: // <files dir>/watchface/customBg/
				final  String bpath = INTERNAL_PATH + "/watchface/customBg/" + path;
				if ( ! new File(bpath).exists() ){
					return  null;
				}
				bitmap = BitmapFactory.decodeFile(bpath);
				if (bitmap == null) {
					return bitmap;
				}
				break;
			default:
				return null;
		}

		mLoadedPreviewsBmp.put(hashkey, bitmap);
		return bitmap;
	}

	/**
	 * @param context
	 * @param value
	 *            resource reference: @drawable/ name, @customBg/ file, @assets/ path or @wfz/ path
	 * @return the drawable, or null if it can't be loaded
	 */
	private Drawable parseDrawable(Context context, String value) {
		// Results are cached under the full reference string. A @customBg/ file must exist on
		// disk. The @drawable/ and @assets/ results share the cache step at the end of the @
		// branch, while @customBg/ and @wfz/ cache and return inside their own branches. Values
		// without a leading @, including those starting with #, give null, as does any unknown @
		// prefix.
		Log.d(TAG, "parseBg " +value);
		if (value == null || value.length() <= 2) {
			return null;
		}

		Drawable drawable = mLoadedPreviews.get(value);
		if (drawable != null) {
			return drawable;
		}

		if (value.startsWith("@")) {
			if (value.startsWith("@drawable/")) {
				drawable = getDrawableFromResName(context,
						value.substring("@drawable/".length()));
				if (drawable == null) {
					return drawable;
				}
			} else if (value.startsWith("@customBg/")) {
				String pathname = value.substring("@customBg/".length());
				String path = INTERNAL_PATH + "/watchface/customBg/" + pathname;
				if (!new File(path).exists()) {
					return null;
				}

				drawable = new BitmapDrawable(context.getResources(), path);
				mLoadedPreviews.put(value, drawable);
				return drawable;
			} else if (value.startsWith("@assets/")) {
				String path = value.substring("@assets/".length());
				drawable = Util.decodeBitmapDrawableFromAssets(context
						.getResources(), path);

				if (drawable == null) {
					return drawable;
				}
			} else if (value.startsWith("@wfz/")) {
				String path = value.substring("@wfz/".length());
				// Without a loader, as on built-in faces, @wfz/ references resolve to null.
				if (mExternalLoader != null) {
					InputStream is = mExternalLoader.readFileInputStream(path);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					WatchFaceExternalLoader.closeInputStream(is);
					if (bitmap != null) {
						drawable = new BitmapDrawable(mContext.getResources(), bitmap);
						if (drawable != null) {
							mLoadedPreviews.put(value, drawable);
						}
						return drawable;
					}
				}
				return null;
			} else {
				return null;
			}

			mLoadedPreviews.put(value, drawable);
		} else if (value.startsWith("#")) {

		}
		return drawable;
	}

	private void recycleLoadedPreviews() {
		for (String key : mLoadedPreviews.keySet()) {
			if (key != null && !key.startsWith("@drawable/")) {
				BitmapDrawable drawable = (BitmapDrawable) mLoadedPreviews.get(key);
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					Log.d(TAG, "recycle " + key);
					drawable.getBitmap().recycle();
				}
			}
		}
		mLoadedPreviews.clear();

		for (String key : mLoadedPreviewsBmp.keySet()) {
			// Keys starting with 1, the TYPE_DRAWABLE prefix, come from resources and are skipped.
			// Keys of types 2, 4 and 6 have their bitmaps recycled.
			if (key != null && !key.startsWith(TYPE_DRAWABLE + "")) {
				Bitmap bitmap = mLoadedPreviewsBmp.get(key);
				if (bitmap != null && !bitmap.isRecycled()) {
					Log.d(TAG, "recycle " + key);
					bitmap.recycle();
				}
			}
		}
		mLoadedPreviewsBmp.clear();
	}

	/**
	 * Replaces the whole mask. A null or too-short path leaves that layer null, because
	 * parseDrawable returns null for it.
	 */
	private void setBackgroundMask(String fg, String bg) {
		mBackgroundMask = new SelectMask();
		mBackgroundMask.mFg = parseDrawable(mContext, fg);
		mBackgroundMask.mBg = parseDrawable(mContext, bg);
	}

	private void setDefaultBackgroundIndex(int index) {
		mDefaultBackgroundIndex = index;
	}

	private void setDefaultGraduationIndex(int index) {
		mDefaultGraduationIndex = index;
	}

	private void setDefaultTimeHandIndex(int index) {
		mDefaultTimeHandIndex = index;
	}

	private void setGraduationMask(String fg, String bg) {
		mGraduationMask = new SelectMask();
		mGraduationMask.mFg = parseDrawable(mContext, fg);
		mGraduationMask.mBg = parseDrawable(mContext, bg);
	}

	private void setTimeDigitalMask(String fg, String bg) {
		mTimeDigitalMask = new SelectMask();
		mTimeDigitalMask.mFg = parseDrawable(mContext, fg);
		mTimeDigitalMask.mBg = parseDrawable(mContext, bg);
	}

	private void setTimeHandMask(String fg, String bg) {
		mTimeHandMask = new SelectMask();
		mTimeHandMask.mFg = parseDrawable(mContext, fg);
		mTimeHandMask.mBg = parseDrawable(mContext, bg);
	}

	/**
	 * Called only by the name-based constructor. There is no TimeDigital counterpart, so a
	 * built-in face starts with mSavedTimeDigitalConfig null.
	 */
	private void updateSavedBackgroundConfig() {
		mSavedBackgroundConfig = mPreferences.getString("Background", null);
		Log.d(TAG, "SavedBackgroundConfig: "+mSavedBackgroundConfig);
	}

	private void updateSavedGraduationConfig() {
		mSavedGraduationConfig = mPreferences.getString("Graduation", null);
		Log.d(TAG, "SavedGraduationConfig: "+mSavedGraduationConfig);
	}

	private void updateSavedTimeHandConfig() {
		mSavedTimeHandConfig = mPreferences.getString("TimeHand", null);
		Log.d(TAG, "SavedTimeHandConfig: "+mSavedTimeHandConfig);
	}

	/**
	 * @return the mBackgroundMask
	 */
	public SelectMask getBackgroundMask() {
		return mBackgroundMask;
	}

	/**
	 * @return the mBackgrounds
	 */
	public ArrayList<? extends BasePreviewConfig> getBackgrounds() {
		// Returns the live list, not a copy. For a .wfz face it is filled on the task thread, so
		// read it after its TYPE_BACKGROUND event.
		return mBackgrounds;
	}

	/**
	 * @return the mDataWidgetPositionConfigs
	 */
	public ArrayList<DataWidgetPositionConfig> getDataWidgetPositionConfigs() {
		return mDataWidgetPositionConfigs;
	}

	/**
	 * @return the mGraduationMask
	 */
	public SelectMask getGraduationMask() {
		return mGraduationMask;
	}

	/**
	 * @return the mGraduations
	 */
	public ArrayList<? extends BasePreviewConfig> getGraduations() {
		return mGraduations;
	}

	/**
	 * @return the mSavedBackgroundIndex
	 */
	public int getSavedBackgroundIndex() {
		return mSavedBackgroundIndex;
	}

	/**
	 * @return the mSavedGraduationIndex
	 */
	public int getSavedGraduationIndex() {
		return mSavedGraduationIndex;
	}

	/**
	 * @return the mSavedTimeDigitalIndex
	 */
	public int getSavedTimeDigitalIndex() {
		return mSavedTimeDigitalIndex;
	}

	/**
	 * @return the mSavedTimeHandIndex
	 */
	public int getSavedTimeHandIndex() {
		return mSavedTimeHandIndex;
	}

	/**
	 * @return the mTimeDigitalMask
	 */
	public SelectMask getTimeDigitalMask() {
		return mTimeDigitalMask;
	}

	/**
	 * @return the mTimeDigitals
	 */
	public ArrayList<? extends BasePreviewConfig> getTimeDigitals() {
		return mTimeDigitals;
	}

	/**
	 * @return the mTimeHandMask
	 */
	public SelectMask getTimeHandMask() {
		return mTimeHandMask;
	}

	/**
	 * @return the mTimeHands
	 */
	public ArrayList<? extends BasePreviewConfig> getTimeHands() {
		return mTimeHands;
	}

	/**
	 * Recycles every cached bitmap except resource ones. The preview lists still hold drawables
	 * over those bitmaps, so they must not be drawn afterwards. While the load task still runs,
	 * the caches are left to its onCancelled, which calls this again once loading has stopped.
	 */
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		boolean loading = !destroyed && mLoadWfzFileTask != null
				&& mLoadWfzFileTask.getStatus() == AsyncTask.Status.RUNNING;
		destroyed = true;
		mCompleteListener = null;
		if (mLoadWfzFileTask != null && !mLoadWfzFileTask.isCancelled()) {
			mLoadWfzFileTask.cancel(true);
		}
		// Drops completion events still queued, so none is delivered after destruction.
		mLoadEventHandler.removeMessages(EVENT_LOAD_COMPLETE);
		if (!loading) {
			recycleLoadedPreviews();
		}
	}

	public void refresh() {
		// drop a previously appended custom background before reloading the current one
		if (mBackgrounds.size() > 0 && mBackgrounds.get(mBackgrounds.size() - 1).config.startsWith("@customBg/")) {
			mBackgrounds.remove(mBackgrounds.size() - 1);
		}
		loadCurrentBg();
	}

	/**
	 * Plain holder; config is the reference string its preview was loaded from.
	 */
	public static class Background extends BasePreviewConfig {

		@Override
		public String getConfig() {
			return config;
		}

		@Override
		public Drawable getPreviewDrawable() {
			return preview;
		}

		@Override
		public String getTitle() {
			return title;
		}

	}

	/**
	 * Common shape of every option shown to the user. Equality compares config strings only, and
	 * the contains checks in the add methods rely on that.
	 */
	public static abstract class BasePreviewConfig {
		protected String title;
		protected Drawable preview;
		protected String config;

		public abstract String getTitle();

		public abstract Drawable getPreviewDrawable();

		public abstract String getConfig();

		@Override
		public boolean equals(Object o) {
			if (o instanceof BasePreviewConfig && config != null) {
				return config.equals(((BasePreviewConfig) o).config);
			}
			return false;
		}
	}

	/**
	 * One data type offered at one slot. Its config is a JSON object of id, dataType, model, x and
	 * y, and KEY is DataWidget plus the id, the key under which a choice for the slot is stored. A
	 * saved config matches an option only when the two strings are equal.
	 */
	public static class DataWidgetConfig extends BasePreviewConfig {

		public String KEY = "DataWidget";
		private int id;
		private int dataType;
		private int model;
		private int x;
		private int y;

		public DataWidgetConfig(int id, int dataType, int x, int y, int model,
								String title, Drawable preview) {
			super();
			KEY = "DataWidget" + id;
			this.id = id;
			this.dataType = dataType;
			this.x = x;
			this.y = y;
			this.model = model;
			this.title = title;
			this.preview = preview;
			encodeConfig();
		}

		/**
		 * Rebuilds the fields from a stored JSON string. A missing or non-integer field throws
		 * JSONException to the caller, and title and preview stay null.
		 */
		public DataWidgetConfig(String config) throws JSONException {
			this.config = config;
			decodeConfig();
		}

		private void decodeConfig() throws JSONException {
			JSONObject jsonObject = new JSONObject(config);
			id = jsonObject.getInt("id");
			dataType = jsonObject.getInt("dataType");

			model = jsonObject.getInt("model");
			x = jsonObject.getInt("x");
			y = jsonObject.getInt("y");

			KEY = "DataWidget" + id;

			Log.d(TAG, "DataWidgetConfig.decodeConfig: " + this.toString());
		}

		/**
		 * JSON errors are only logged and leave config null, which makes the entry equal to no
		 * other.
		 */
		private void encodeConfig() {
			try {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", id);
				jsonObject.put("dataType", dataType);
				jsonObject.put("model", model);
				jsonObject.put("x", x);
				jsonObject.put("y", y);

				config = jsonObject.toString();
				Log.d(TAG, "DataWidgetConfig.encodeConfig: " + config);
			} catch (JSONException e) {
				Log.d(TAG, "DataWidgetConfig.encodeConfig Error.");
				e.printStackTrace();
			}
		}

		@Override
		public String getConfig() {
			return config;
		}

		public int getDataType() {
			return dataType;
		}

		public int getModel() {
			return model;
		}

		@Override
		public Drawable getPreviewDrawable() {
			return preview;
		}

		@Override
		public String getTitle() {
			return title;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		@Override
		public String toString() {
			return KEY + " dataType:" + dataType + " model:" + model + " x:"
					+ x + " y:" + y;
		}
	}

	/**
	 * One slot on the face, with its offered options, mask and selected index. Slots compare by id
	 * only. The constructor takes the stored config plus a default dataType and model, and
	 * addDataWidget uses them to pick mSavedIndex as options arrive.
	 */
	public static class DataWidgetPositionConfig {

		public String KEY = "DataWidget";
		private int id;
		private int x;
		private int y;
		private ArrayList<DataWidgetConfig> widgets = new ArrayList<DataWidgetConfig>();
		private SelectMask mask;
		private String mSavedConfig;
		private int mSavedIndex, mDefaultDataType, mDefaultModel;

		private DataWidgetPositionConfig(int id, int x, int y, String config, int defaultDataType, int defaultModel) {
			KEY = "DataWidget" + id;
			this.id = id;
			this.x = x;
			this.y = y;
			this.mSavedConfig = config;
			this.mDefaultDataType = defaultDataType;
			this.mDefaultModel = defaultModel;
		}

		private boolean contains(int dataType, int model) {
			for (int i = 0; i < widgets.size(); i++) {
				DataWidgetConfig config = widgets.get(i);
				if (config.dataType == dataType && config.model == model) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Duplicates are detected by dataType and model, not by config. With no stored config, the
		 * first option equal to the default pair becomes selected and its config is kept as the
		 * stored one; from then on matching is by string. Example: defaults 6 and 0 on slot 3
		 * select the first date option, at index 0.
		 */
		public void addDataWidget(int dataType, int model, String title,
								  Drawable preview) {

			if (contains(dataType, model)) {
				Log.d(TAG, "addDataWidget Failed. dataType/model is already exists. dataType: "
						+ dataType + " model: " + model + " pos:[" + x + ", " + y + "].");
				return;
			}

			DataWidgetConfig config = new DataWidgetConfig(id, dataType, x, y,
					model, title, preview);
			widgets.add(config);

			if (mSavedConfig != null) {
				if (config.config.equals(mSavedConfig)) {
					mSavedIndex = widgets.size() - 1;
					Log.d(TAG, "DataWidget saved index = "+mSavedIndex);
				}
			} else {
				if (mDefaultDataType == config.dataType && mDefaultModel == config.model) {
					mSavedConfig = config.getConfig();
					mSavedIndex = widgets.size() - 1;
					Log.d(TAG, "DataWidget no saved config, default index = "+mSavedIndex);
				}
			}
		}

		/**
		 * @return the widgets
		 */
		public ArrayList<? extends BasePreviewConfig> getDataWidgetConfigs() {
			return widgets;
		}

		/**
		 * @return the mask
		 */
		public SelectMask getDataWidgetMask() {
			return mask;
		}

		/**
		 * @return the mSavedIndex
		 */
		public int getSavedDataWidgetIndex() {
			return mSavedIndex;
		}

		/**
		 * @return the x
		 */
		public int getX() {
			return x;
		}

		/**
		 * @return the y
		 */
		public int getY() {
			return y;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof DataWidgetPositionConfig) {
				return id == ((DataWidgetPositionConfig) o).id;
			}
			return false;
		}

	}

	public static class Graduation extends BasePreviewConfig {

		@Override
		public String getConfig() {
			return config;
		}

		@Override
		public Drawable getPreviewDrawable() {
			return preview;
		}

		@Override
		public String getTitle() {
			return title;
		}

	}

	/**
	 * Collects one glyph reference per character of a digit font, then builds the ImageFont once.
	 * It is an inner class because glyph loading goes through the template's parseBitmap cache.
	 */
	public class ImageFontInfo {

		private String configs;
		private SparseArray<String> fontConfigs = new SparseArray<String>();
		private ImageFont imageFont;

		private ImageFontInfo(String configs) {
			this.configs = configs;
		}

		private void putChar(char ch, String res) {
			fontConfigs.put(ch, res);
		}

		public ImageFont parseImageFont() {
			if (imageFont == null) {
				imageFont = new ImageFont(configs);
				for (int i = 0; i < fontConfigs.size(); i++) {
					String res = fontConfigs.valueAt(i);
					// SparseArray keys are the char codes stored by putChar, so the cast recovers
					// the character.
					char ch = (char) fontConfigs.keyAt(i);
					Log.d(TAG, "parseImageFont found char '" + ch + "' config: "
							+ res);
					if (res != null) {
						Bitmap bitmap = null;
						if (res.startsWith("@assets/")) {
							String path = res
									.substring("@assets/".length());
							bitmap = parseBitmap(2, path);
						} else if (res.startsWith("@drawable/")) {
							String path = res
									.substring("@drawable/".length());
							bitmap = parseBitmap(TYPE_DRAWABLE, path);
						} else if (res.startsWith("@wfz/")) {
							String path = res
									.substring("@wfz/".length());
							bitmap = parseBitmap(TYPE_PATH, path);
						}
						if (bitmap != null) {
							imageFont.addChar(ch, bitmap);
							Log.d(TAG, "  parse done.");
						}
					}
				}
			}
			return imageFont;
		}
	}

	/**
	 * Runs loadWfzFile off the main thread and returns nothing, because results reach the listener
	 * through the handler.
	 */
	private class LoadWfzFileTask extends AsyncTask<File, Void, Void> {
		@Override
		protected Void doInBackground(File... params) {
			File wfz = params[0];
			loadWfzFile(wfz);
			return null;
		}

		@Override
		protected void onCancelled() {
			if (destroyed) {
				Log.d(TAG, "Load task finished, destroy again.");
				// Reached only after onDestroy has cancelled this task. onCancelled runs once
				// doInBackground has returned, so this pass recycles what the load cached. The
				// nested cancel is skipped because the task already reports isCancelled, so this
				// does not recurse.
				WatchFaceConfigTemplate.this.onDestroy();
			}
		}
	}

	/**
	 * Foreground and background layers for the selected option. Only this file can create one, and
	 * either layer may be null.
	 */
	public static class SelectMask {
		private Drawable mFg, mBg;

		private SelectMask() {
		}

		/**
		 * @return the mBg
		 */
		public Drawable getBgDrawable() {
			return mBg;
		}

		/**
		 * @return the mFg
		 */
		public Drawable getFgDrawable() {
			return mFg;
		}

	}

	/**
	 * A digital time style whose config is the JSON of all its fields, so equality and saved
	 * matching cover geometry, font, gap and color together. The color is stored as a parsed int,
	 * Color.WHITE when missing or unparseable.
	 */
	public static class TimeDigital extends BasePreviewConfig {
		
		int model;
		int x;
		int y;
		int width;
		int height;
		String fontConfig;
		int gap;
		int color=Color.WHITE;
		
		public TimeDigital (int model, int x, int y, int w, int h, String fontConfig, int gap,String color ) {
			this.model = model;
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
			this.fontConfig = fontConfig;
			this.gap = gap;
			if (color != null) {
				try {
					this.color = Color.parseColor(color);
				} catch (Exception e) {}
			}
			encodeConfig();
		}
		
		private void encodeConfig() {
			try {
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("model", model);
				jsonObject.put("x", x);
				jsonObject.put("y", y);
				jsonObject.put("width", width);
				jsonObject.put("height", height);
				jsonObject.put("fontConfig", fontConfig);
				jsonObject.put("gap", gap);
				jsonObject.put("color", color);
				
				config = jsonObject.toString();
				Log.d(TAG, "TimeDigital.encodeConfig: " + config);
			} catch (JSONException e) {
				Log.d(TAG, "TimeDigital.encodeConfig Error.");
				e.printStackTrace();
			}
		}
		
		@Override
		public String getConfig() {
			return config;
		}
		
		@Override
		public Drawable getPreviewDrawable() {
			return preview;
		}
		
		@Override
		public String getTitle() {
			return title;
		}
		
	}

	/**
	 * Plain holder; the config is passed on unchanged and only its preview is loaded.
	 */
	public static class TimeHand extends BasePreviewConfig {

		@Override
		public String getConfig() {
			return config;
		}

		@Override
		public Drawable getPreviewDrawable() {
			return preview;
		}

		@Override
		public String getTitle() {
			return title;
		}

	}
}
