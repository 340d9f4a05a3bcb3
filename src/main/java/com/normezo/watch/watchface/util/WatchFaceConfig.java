/*
 * Builds one watch face's settings from one of two sources and resolves each into a drawable plus
 * an integer type code and, for most parts, a path string that is returned alongside. For the name
 * "external_watchface", the first ".wfz" file in a fixed directory is opened through an external
 * loader. Each module item in that package is then resolved: the value saved for the package is
 * tried first, and the item's own data is used when the saved value fails. For any other name,
 * only values from the shared preferences named after the face are read. The parse helpers share
 * mContext, INTERNAL_PATH and mExternalLoader, so the factory sets these before any parsing. The
 * inner TimeDigital and ImageFontInfo classes load glyph images through the same outer instance.
 */
package com.normezo.watch.watchface.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import com.normezo.watch.watchface.loader.WatchFaceExternalLoader;
import com.normezo.watch.watchface.loader.WfzConstants;
import com.normezo.watch.watchface.model.WatchFaceModule;
import com.normezo.watch.watchface.model.WatchFaceModuleItem;
import com.normezo.watch.watchface.widget.ImageFont;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getWatchFaceConfig. A part whose source is absent or fails to load
 * keeps its initial value (null, -1, or an empty widget list), so callers must check each getter's
 * result.
 */
public class WatchFaceConfig {

    private String mWatchFaceName;

    /**
     * The form depends on mBgType: for type 1 it is "guard/<face>/<name>.png", for type 4 an
     * absolute path under customSlptBg, and for type 6 the wfz path with "8c/" inserted before the
     * file name.
     */
    private String mBgPathSlpt;
    private Drawable mBgDrawable;
    /**
     * -1 means no background was resolved, 1 a drawable resource, 4 a file in internal storage, 5
     * a "#" color with no drawable, and 6 an image inside the wfz package.
     */
    private int mBgType = -1;

    /**
     * These may hold a "%d" placeholder, meaning a numbered series of color_map files. They stay
     * null for drawable-resource hands.
     */
    private String mTimeHandHourSlptPath;
    private String mTimeHandMinuteSlptPath;
    private TimeHand mTimeHand;
    /**
     * The codes match parseDrawable's: 1 drawable resource, 2 assets, 6 wfz package. -1 means no
     * hands were loaded.
     */
    private int mTimeHandType = -1;

    private String mGraduationSlptPath;
    private Drawable mGraduation;
    private int mGraduationType = -1;

    /**
     * Holds saved widgets and item-default widgets in the order they were parsed.
     */
    private ArrayList<WatchFaceConfigTemplate.DataWidgetConfig> mWidgets = new ArrayList<WatchFaceConfigTemplate.DataWidgetConfig>();
    
    private TimeDigital mTimeDigital;
    private Context mContext;
    
    /**
     * Set only in the external branch, and only when a ".wfz" file was found. While it is null,
     * every type 6 lookup yields null.
     */
    private WatchFaceExternalLoader mExternalLoader;
    
    /**
     * Absolute path of the app's files directory, used as the prefix for the customBg and
     * customSlptBg folders.
     */
    private String INTERNAL_PATH;
    
    /**
     * Integer.MIN_VALUE stays here when no status-bar item was parsed.
     */
    private int mStatusBarPosY = Integer.MIN_VALUE;

    private WatchFaceConfig() {
    }

    /**
     * Looks the name up as a drawable in the app's own package. getIdentifier returns 0 for
     * unknown names, so only a positive id is decoded. A null or empty name returns null without
     * logging. decodeResource itself returns null for undecodable data.
     */
    private Bitmap getBitmapFromResName(Context context, String resName) {
        if (resName != null && resName.length() > 0) {
            Resources res = context.getResources();
            int resId = res.getIdentifier(resName, "drawable", context.getPackageName());
            if (resId > 0) {
                try {
                    return BitmapFactory.decodeResource(res, resId);
                } catch (IllegalArgumentException e) {
                    // falls through to the log below
                }
            }
            
            Log.d("WatchFaceConfig", "getBitmapFromResName: Unable to find drawable " + resName);
        }
        return null;
    }

    /**
     * Works like getBitmapFromResName but returns a Drawable. A missing resource makes getDrawable
     * throw NotFoundException, which is caught so the method returns null.
     */
    private Drawable getDrawableFromResName(Context context, String resName) {
        if (resName != null && resName.length() > 0) {
            Resources res = context.getResources();
            int resId = res.getIdentifier(resName, "drawable", context.getPackageName());
            if (resId > 0) {
                try {
                    return res.getDrawable(resId);
                } catch (Resources.NotFoundException e) {
                    // falls through to the log below
                }
            }

            Log.d("WatchFaceConfig", "getDrawableFromResName: Unable to find drawable " + resName);
        }
        return null;
    }
    
    /**
     * watchfaceName must be non-null because equals is called on it. Context, files path and name
     * are stored first because every parse helper below reads them.
     */
    public static WatchFaceConfig getWatchFaceConfig(Context context, String watchfaceName) {
        WatchFaceConfig config = new WatchFaceConfig();
        config.mContext = context;
        config.INTERNAL_PATH = context.getFilesDir().getAbsolutePath();
        config.mWatchFaceName = watchfaceName;
        
        Log.d("WatchFaceConfig", "WatchFaceConfig watchfaceName: " + watchfaceName);
        
        boolean isExternal = watchfaceName.equals("external_watchface");
        
        if (isExternal) {
            String current_wfz = null;
            // Only a ".wfz" file directly inside this directory is considered. When several match,
            // files[0] is used, and listFiles guarantees no order.
            File current = new File("/sdcard/.watchface/current/");
            if (current.exists() && current.isDirectory()) {
                File[] files = current.listFiles(new FilenameFilter() {
                    
                    @Override
                    public boolean accept(File dir, String filename) {
                        Log.d("WatchFaceConfig", "FilenameFilter filename: " + filename);
                        return filename != null && filename.endsWith(".wfz");
                    }
                });
                
                // listFiles returns null on an I/O error, so both null and an empty array leave
                // the loader unset and the face empty.
                if (files != null && files.length > 0) {
                    current_wfz = files[0].getPath();
                    Log.d("WatchFaceConfig", "current wfz: " + current_wfz);
                    
                    config.mExternalLoader = WatchFaceExternalLoader.getWatchFaceExternalLoader(current_wfz);
                }
            }
            
            if (config.mExternalLoader != null) {
                WatchFaceModule module = config.mExternalLoader.parseWatchFace();
                // The package path also keys the saved values. watchSave may be null, so every
                // case checks it before reading.
                WatchFaceSave watchSave = WatchFaceSave.getWatchFaceSave(current_wfz);

                if (module != null) {
                    List<WatchFaceModuleItem> itemList = module.getWatchFaceItemList();
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            WatchFaceModuleItem item = itemList.get(i);
                            // Items are handled in list order, so for single-valued parts a later
                            // item of the same kind only fills in what an earlier one left unset.
                            switch (WfzConstants.parseItemType(item.getType())) {
                            case 0: // background
                                if (watchSave != null && watchSave.contains("Background")) {
                                    config.parseBg(context, watchSave.getString("Background", null));
                                }

                                // The saved value is tried first. The item's own config runs only
                                // when the saved value left no drawable and was no "#" color,
                                // which sets mBgType 5 but no drawable.
                                if (config.mBgDrawable == null && config.mBgType != 5) {
                                    config.parseBg(context, item.getConfig());
                                }
                                break;
                            case 1: // graduation
                                if (watchSave != null && watchSave.contains("Graduation")) {
                                    config.parseGraduation(context, watchSave.getString("Graduation", null));
                                }
                                
                                // Unlike the background, there is no color form here, so the
                                // item's config runs whenever no graduation drawable exists yet.
                                if (config.mGraduation == null) {
                                    config.parseGraduation(context, item.getConfig());
                                }
                                break;
                            case 2: // time hand
                                if (watchSave != null && watchSave.contains("TimeHand")) {
                                    config.parseTimeHand(context, watchSave.getString("TimeHand", null));
                                }

                                if (config.mTimeHand == null) {
                                    config.parseTimeHand(context, item.getConfig());
                                }
                                break;
                            case 3: // data widget
                                // Saved widgets are keyed by the item id; for example, item id 3
                                // reads "DataWidget3". A missing or unparsable saved value makes
                                // the code build the widget from the item's id, data type,
                                // position and model, with the last two arguments null.
                                boolean dataWidgetSaved = false;
                                if (watchSave != null && watchSave.contains("DataWidget" + item.getId())) {
                                    dataWidgetSaved = config.parseDataWidget(watchSave.getString("DataWidget" + item.getId(), null));
                                }
                                
                                if (!dataWidgetSaved) {
                                    WatchFaceConfigTemplate.DataWidgetConfig dataWidgetConfig = new WatchFaceConfigTemplate.DataWidgetConfig(item.getId(), item.getDataType(), item.getX(), item.getY(), item.getModel(), null, null);
                                    config.mWidgets.add(dataWidgetConfig);
                                }
                                break;
                            case 4: // digital time
                                if (watchSave != null && watchSave.contains("TimeDigital")) {
                                    config.parseTimeDigital(context, watchSave.getString("TimeDigital", null));
                                }

                                // parseTimeDigital(Context, String) assigns mTimeDigital only when
                                // the saved JSON parses, so null here means the item's fields are
                                // used instead.
                                if (config.mTimeDigital == null) {
                                    config.parseTimeDigital(item);
                                }
                                
                                break;
                            case 5: // status bar position
                                // The status bar position has no saved override, so the item's y
                                // value is used directly. A later status-bar item overwrites an
                                // earlier one.
                                config.mStatusBarPosY = item.getY();
                                Log.d("WatchFaceConfig", "parseStatusBarPosY " + config.mStatusBarPosY);
                                break;
                            case -1: // not supported
                                Log.d("WatchFaceConfig", "Not support " + item);
                                break;
                            default:
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Preferences give no fallback defaults, so any part whose key is absent stays unset.
            // Digital time and status bar position are never read on this path.
            SharedPreferences saved = context.getSharedPreferences(watchfaceName, Context.MODE_PRIVATE);
            if (saved.contains("Background")) {
                config.parseBg(context, saved.getString("Background", null));
            }

            if (saved.contains("TimeHand")) {
                config.parseTimeHand(context, saved.getString("TimeHand", null));
            }

            if (saved.contains("Graduation")) {
                config.parseGraduation(context, saved.getString("Graduation", null));
            }

            // Only keys "DataWidget0" to "DataWidget9" are read. A widget saved under a higher
            // index is ignored.
            for (int i = 0; i < 10; ++i) {
                if (saved.contains("DataWidget" + i)) {
                    config.parseDataWidget(saved.getString("DataWidget" + i, null));
                }
            }
        }
        
        return config;
    }

    private void parseBg(Context context, String config) {
        Log.d("WatchFaceConfig", "parseBg " + config);
        if (config != null && config.length() > 2) {
            if (config.startsWith("@")) {
                config = config.substring(1);
                if (config.startsWith("drawable/")) {
                    config = config.substring("drawable/".length());
                    mBgDrawable = getDrawableFromResName(context, config);
                    if (mBgDrawable == null) {
                        return;
                    }
                    // Example: face "classic" with config "bg1" gives "guard/classic/bg1.png".
                    mBgPathSlpt = "guard/" + mWatchFaceName + File.separator + config + ".png";
                    mBgType = 1;
                    Log.d("WatchFaceConfig", "BgType: IMG_TYPE_DRAWABLE SlptBgPath: " + mBgPathSlpt);
                } else if (config.startsWith("customBg/")) {
                	config = config.substring("customBg/".length());
                	String path = INTERNAL_PATH + "/watchface/customBg/" + config;
                	File file = new File(path);
                	// A missing file returns before mBgDrawable is set, so the caller's fallback
                	// still runs.
                	if (file.exists() == false) {
                		return;
                	}
                	
                    mBgDrawable = new BitmapDrawable(context.getResources(), path);
                    
                    // The custom file name is reused in the sibling customSlptBg folder. That
                    // file's existence is not checked here.
                    mBgPathSlpt = INTERNAL_PATH + "/watchface/customSlptBg/" + config;
                    mBgType = 4;
                    Log.d("WatchFaceConfig", "BgType: IMG_TYPE_FILE  BgPathSlpt: " + mBgPathSlpt);
                } else if (config.startsWith("wfz/")) {
                	config = config.substring("wfz/".length());
                	// This guards against "@wfz/" with nothing after it. parseDrawable
                	// additionally rejects paths of length 2 or less.
                	if (config != null && config.length() > 0) {
                		mBgDrawable = parseDrawable(6, config);
                		if (mBgDrawable == null) {
                			return;
                		}
                		
                		// Inserts "8c/" after the last separator. For example, "bg/main.png" has
                		// pos 2 and gives "bg/8c/main.png". A path with no separator gives pos -1,
                		// so the result is "8c/main.png".
                		int pos = config.lastIndexOf(File.separator);
                		StringBuffer sb = new StringBuffer(config);
                		mBgPathSlpt = sb.insert(pos + 1, "8c/").toString();
                		mBgType = 6;
                	}
                }
            } else if (config.startsWith("#")) {
                // plain color background
                mBgType = 5;
            }
        }
    }
    
    /**
     * Decodes a Bitmap by type code: 2 assets, 1 drawable resource, 6 wfz package through the
     * loader, 4 a file under customBg. Paths of length 2 or less and unknown codes return null.
     */
    private Bitmap parseBitmap(int type, String rootPath) {
    	Log.d("WatchFaceConfig", "parseBitmap type:" + type + " path=" + rootPath);
    	
    	Bitmap bitmap = null;
    	
    	if (rootPath == null || rootPath.length() <= 2) {
    		return null;
    	}
    	
    	switch (type) {
    	case 2: // assets
    		bitmap = Util.decodeImage(mContext.getResources(), rootPath);
    		break;
    	case 1: // drawable resource
    		bitmap = getBitmapFromResName(mContext, rootPath);
    		break;
    	case 6: // wfz package
    		if (mExternalLoader != null) {
    			// The stream is closed through the loader's helper right after decoding, whether
    			// or not decoding produced a bitmap.
    			InputStream is = mExternalLoader.readFileInputStream(rootPath);
    			bitmap = BitmapFactory.decodeStream(is);
    			WatchFaceExternalLoader.closeInputStream(is);
    		}
    		break;
    	case 4: // internal file
            String path = INTERNAL_PATH + "/watchface/customBg/" + rootPath;
            File file = new File(path);
            if (file.exists()) {
            	bitmap = BitmapFactory.decodeFile(path);
            }
    		break;
    	}
    	
    	return bitmap;
    }
    
    /**
     * Has the same type codes and length check as parseBitmap but returns a Drawable. Wfz images
     * are decoded to a bitmap and wrapped only when decoding succeeded.
     */
    private Drawable parseDrawable(int type, String rootPath) {
        Log.d("WatchFaceConfig", "parseDrawable type:" + type + " path=" + rootPath);
        
        Drawable drawable = null;
        
        if (rootPath == null || rootPath.length() <= 2) {
            return null;
        }
        
        switch (type) {
        case 2: // assets
            drawable = Util.decodeBitmapDrawableFromAssets(mContext.getResources(), rootPath);
            break;
        case 1: // drawable resource
            drawable = getDrawableFromResName(mContext, rootPath);
            break;
        case 6: // wfz package
            if (mExternalLoader != null) {
            	InputStream is = mExternalLoader.readFileInputStream(rootPath);
            	Bitmap bitmap = BitmapFactory.decodeStream(is);
            	WatchFaceExternalLoader.closeInputStream(is);
            	if (bitmap != null) {
            		drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            	}
            }
            break;
        case 4: // internal file
            String path = INTERNAL_PATH + "/watchface/customBg/" + rootPath;
            File file = new File(path);
            if (file.exists()) {
                drawable = new BitmapDrawable(mContext.getResources(), path);
            }
            break;
        }
        
        return drawable;
    }
    
    /**
     * Returns raw bytes rather than a decoded image. Only type 6 with a loader present reads
     * anything, and every other type yields null. Unlike the image helpers, any non-empty path is
     * accepted.
     */
    public byte[] parseFile(int type, String rootPath) {
    	Log.d("WatchFaceConfig", "parseFile type:" + type + " path=" + rootPath);
    	
    	byte[] data = null;
    	
    	if (rootPath == null || rootPath.length() <= 0) {
    		return null;
    	}
    	
    	// only files inside the wfz package are supported
    	if (type == 6 && mExternalLoader != null) {
    		data = mExternalLoader.readFile(rootPath);
    	}
    	
    	return data;
    }
    
    /**
     * Returns true only when the JSON string produced a widget that was appended. The external
     * branch uses false to add a default widget instead. Strings of length 2 or less count as
     * failure.
     */
    private boolean parseDataWidget(String config) {
        boolean sucess = false;
        if (config != null && config.length() > 2) {
            try {
                WatchFaceConfigTemplate.DataWidgetConfig widget = new WatchFaceConfigTemplate.DataWidgetConfig(config);
                Log.d("WatchFaceConfig", "parseDataWidget success: " + widget);
                mWidgets.add(widget);
                sucess = true;
            } catch (JSONException e) {
                // ignore, can not parse it
            }
        }

        return sucess;
    }
    
    private void parseGraduation(Context context, String config) {
        String graduationPathSlpt = "";
        Drawable drawable = null;
        int type = -1;
        if (config.startsWith("@")) {
            config = config.substring(1);
            if (config.startsWith("assets/")) {
                config = config.substring("assets/".length());
                String graduationFilePath = config + "/graduation.png";
                drawable = parseDrawable(2, graduationFilePath);
                if (drawable == null) {
                    return;
                }
                graduationPathSlpt = config + "/8c/graduation.png";
                type = 2;
                
                mGraduation = drawable;
                mGraduationSlptPath = graduationPathSlpt;
                mGraduationType = type;
            } else if (config.startsWith("drawable/")) {
                config = config.substring("drawable/".length());
                drawable = parseDrawable(1, config);
                if (drawable == null) {
                    return;
                }
                type = 1;
                
                mGraduation = drawable;
                mGraduationType = type;
            } else if (config.startsWith("wfz/")) {
            	config = config.substring("wfz/".length());
            	// Without a loader no wfz image can be read, so the method returns without
            	// changing anything.
            	if (mExternalLoader == null) {
            		return;
            	}
                String graduationFilePath = config + "/graduation.png";
                drawable = parseDrawable(6, graduationFilePath);
                if (drawable == null) {
                	return;
                }
                graduationPathSlpt = config + "/8c/graduation.png";
                type = 6;
                
                mGraduation = drawable;
                mGraduationSlptPath = graduationPathSlpt;
                mGraduationType = type;
            }
        }

    }

    /**
     * parseImageFontInfo runs before the assignment, so a JSON failure leaves mTimeDigital
     * unchanged. That lets the external branch fall back to the item.
     */
    private void parseTimeDigital(Context context, String config) {
        if (config != null && config.length() > 2) {
            try {
                TimeDigital digital = new TimeDigital(config);
                digital.parseImageFontInfo();
                Log.d("WatchFaceConfig", "parseTimeDigital success: " + digital);
                mTimeDigital = digital;
            } catch (JSONException e) {
                Log.d("WatchFaceConfig", "parseTimeDigital failure: " + config);
            }
        }
    }

    /**
     * Builds the digital time from the item's layout fields. Its color string is parsed by the
     * TimeDigital constructor, which also encodes the values back to JSON.
     */
    private void parseTimeDigital(WatchFaceModuleItem item) {
        mTimeDigital = new TimeDigital(item.getModel(), item.getX(), item.getY(), item.getWidth(), item.getHeight(),
                item.getFontConfig(), item.getGap(), item.getColor());
        mTimeDigital.parseImageFontInfo();
    }

    /**
     * config must be non-null. The assets and wfz forms read "<dir>/hour.png", "<dir>/minute.png"
     * and "<dir>/seconds.png". Hour and minute are required, while a missing seconds image leaves
     * mSeconds null. mTimeHand is replaced only after both required images load.
     */
    private void parseTimeHand(Context context, String config) {
        Drawable hour = null, minute = null, seconds = null;

        if (config.startsWith("@")) {
            config = config.substring(1);
            if (config.startsWith("assets/")) {
                config = config.substring("assets/".length());
                String hourFilePath = config + File.separator + "hour.png";
                hour = parseDrawable(2, hourFilePath);
                if (hour == null) {
                    return;
                }
                String minuteFilePath = config + File.separator + "minute.png";
                minute = parseDrawable(2, minuteFilePath);
                if (minute == null) {
                    return;
                }
                String secondsFilePath = config + File.separator + "seconds.png";
                seconds = parseDrawable(2, secondsFilePath);

                mTimeHand = new TimeHand();
                mTimeHand.mHours = hour;
                mTimeHand.mMinute = minute;
                mTimeHand.mSeconds = seconds;
                mTimeHandType = 2;
                
                // The assets form always points to numbered color_map files without checking that
                // they exist.
                mTimeHandHourSlptPath = config + "/8c/hour_%d.png.color_map";
                mTimeHandMinuteSlptPath = config + "/8c/minute_%d.png.color_map";
            } else if (config.startsWith("drawable/")) {
                // a name prefix, as the template offers it: <prefix>hour, <prefix>minute, <prefix>seconds
                config = config.substring("drawable/".length());
                // For example, "@drawable/hand_" loads "hand_hour" and "hand_minute", and then
                // "hand_seconds" if it exists.
                hour = parseDrawable(1, config + "hour");
                minute = parseDrawable(1, config + "minute");
                if (hour == null || minute == null) {
                    return;
                }
                mTimeHand = new TimeHand();
                mTimeHand.mHours = hour;
                mTimeHand.mMinute = minute;
                mTimeHand.mSeconds = parseDrawable(1, config + "seconds");
                // No Slpt hand paths are set for resource hands, so they keep their previous
                // values.
                mTimeHandType = 1;
            } else if (config.startsWith("wfz/")) {
            	config = config.substring("wfz/".length());
            	
                String hourFilePath = config + File.separator + "hour.png";
                hour = parseDrawable(6, hourFilePath);
                if (hour == null) {
                	return;
                }
                
                String minuteFilePath = config + File.separator + "minute.png";
                minute = parseDrawable(6, minuteFilePath);
                if (minute == null) {
                	return;
                }
                
                String secondsFilePath = config + File.separator + "seconds.png";
                seconds = parseDrawable(6, secondsFilePath);

                mTimeHand = new TimeHand();
                mTimeHand.mHours = hour;
                mTimeHand.mMinute = minute;
                mTimeHand.mSeconds = seconds;
                mTimeHandType = 6;
                
                if (mExternalLoader == null) {
                	return;
                }
                
                // prefer a plain 8c image, otherwise fall back to color maps
                if (mExternalLoader.exists(config + "/8c/hour.png")) {
                    mTimeHandHourSlptPath = config + "/8c/hour.png";
                } else if (mExternalLoader.exists(config + "/8c/hour_0.png.color_map")) {
                	mTimeHandHourSlptPath = config + "/8c/hour_%d.png.color_map";
                }
                
                if (mExternalLoader.exists(config + "/8c/minute.png")) {
                    mTimeHandMinuteSlptPath = config + "/8c/minute.png";
                } else if (mExternalLoader.exists(config + "/8c/minute_0.png.color_map")) {
                	mTimeHandMinuteSlptPath = config + "/8c/minute_%d.png.color_map";
                }
            }
        }
    }

    public Drawable getBgDrawable() {
        return mBgDrawable;
    }

    public String getBgPathSlpt() {
        return mBgPathSlpt;
    }

    public int getBgType() {
        return mBgType;
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this config.
     */
    public ArrayList<WatchFaceConfigTemplate.DataWidgetConfig> getDataWidgets() {
        return mWidgets;
    }

    public Drawable getGraduation() {
        return mGraduation;
    }

    public String getGraduationPathSlpt() {
        return mGraduationSlptPath;
    }

    public int getGraduationType() {
        return mGraduationType;
    }

    public String getHourPathSlpt() {
        return mTimeHandHourSlptPath;
    }

    public String getMinutePathSlpt() {
        return mTimeHandMinuteSlptPath;
    }
    
    /**
     * Integer.MIN_VALUE means no status-bar item was present.
     */
    public int getStatusBarPosY() {
    	return mStatusBarPosY;
    }

    public TimeDigital getTimeDigital() {
		return mTimeDigital;
	}

	public TimeHand getTimeHand() {
        return mTimeHand;
    }

    public int getTimeHandType() {
        return mTimeHandType;
    }
    
    /**
     * Maps single characters to image config strings for one image font. It serves each glyph as
     * raw bytes, optionally recolored, and can build an ImageFont once. It relies on the outer
     * instance's context, loader and parse helpers. One Paint and one Canvas are reused across all
     * recolor calls.
     */
    public class ImageFontInfo {
    	private String configs;
    	private PorterDuffColorFilter colorFilter;
    	private Paint paint;
    	private Canvas canvas;
    	
    	private ImageFont imageFont;

        /**
         * Keyed by the char's numeric value. A second putChar for the same char replaces the first
         * config.
         */
        private SparseArray<String> fontConfigs = new SparseArray<>();
        
        /**
         * Created only by TimeDigital.parseImageFontInfo. The filter starts with color 0 and is
         * replaced on each recolor.
         */
        private ImageFontInfo(String configs) {
        	colorFilter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        	paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        	canvas = new Canvas();
        	this.configs = configs;
        }
        
        /**
         * Encodes as PNG, so the quality argument of 100 does not change the output.
         */
        private byte[] bitmap2Bytes(Bitmap bitmap) {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        	return baos.toByteArray();
        }
        
        private void putChar(char ch, String config) {
        	fontConfigs.put(ch, config);
        }
        
    	public byte[] parseCharData(char ch) {
    		String config = fontConfigs.get(ch);
    		if (config != null) {
    			if (config.startsWith("@assets/")) {
    				config = config.substring("@assets/".length());
    				
                    int pos = config.lastIndexOf(File.separator);
                    StringBuffer sb = new StringBuffer(config);
                    String bgPathSlpt = sb.insert(pos + 1, "8c/").toString();
                    
                    return SimpleFile.readFileFromAssets(mContext, bgPathSlpt);
    			} else if (config.startsWith("@wfz/")) {
    				String path = config.substring("@wfz/".length());
    				
                    int pos = path.lastIndexOf(File.separator);
                    StringBuffer sb = new StringBuffer(path);
                    String bgPathSlpt = sb.insert(pos + 1, "8c/").toString();
                    
                    if (mExternalLoader != null) {
                    	if (mExternalLoader.exists(bgPathSlpt)) {
                    		return parseFile(6, bgPathSlpt);
                    	} else if (mExternalLoader.exists(path)) {
                    		return parseFile(6, path);
                    	} else {
                    		Log.d("WatchFaceConfig", "parseCharData failure. No file found " + config);
                    	}
                    } else {
                    	Log.d("WatchFaceConfig", "parseCharData failure. ExternalLoader not init.");
                    }
                    
    			}
    		}
    		
    		return null;
    	}
    	
    	/**
    	 * A color of 0 or missing glyph bytes return the bytes unchanged, as do bytes that do not
    	 * decode. Otherwise SRC_ATOP paints the color over the glyph's opaque pixels while keeping
    	 * its alpha. The result is re-encoded as PNG, dithered first when Util.isSlptSupportColor
    	 * rejects the color.
    	 */
    	public byte[] parseCharData(char ch, int color) {
    		byte[] color_map = parseCharData(ch);
    		if (color == 0 || color_map == null) {
    			return color_map;
    		}
    		
        	Bitmap bitmap = BitmapFactory.decodeByteArray(color_map, 0, color_map.length);

            if (bitmap != null) {
            	// Change color
            	colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            	paint.setColorFilter(colorFilter);
            	Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            	canvas.setBitmap(dest);
            	canvas.drawBitmap(bitmap, 0, 0, paint);
            	// Detaching the bitmap keeps the shared canvas from holding the result after this
            	// call.
            	canvas.setBitmap(null);
            	
            	if (Util.isSlptSupportColor(color)) {
                	color_map = bitmap2Bytes(dest);
            	} else {
            		Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            		Util.ditherBitmap(dest, bitmap2, 0.7f);
                	color_map = bitmap2Bytes(bitmap2);
            	}
            }
            
            return color_map;
    	}
    	
    	public ImageFont parseImageFont() {
    		if (imageFont == null) {
    			imageFont = new ImageFont(configs);
    			for (int i=0; i<fontConfigs.size(); ++i) {
    				String config = fontConfigs.valueAt(i);
    				char ch = (char) fontConfigs.keyAt(i);
    				Bitmap bitmap = null;
    				
    				Log.d("WatchFaceConfig", "parseImageFont found char '"+ch+"' config: " + config);
    				
    				if (config != null) {
    					if (config.startsWith("@assets/")) {
    						config = config.substring("@assets/".length());
    						bitmap = parseBitmap(2, config);
    					} else if (config.startsWith("@drawable/")) {
    						config = config.substring("@drawable/".length());
    						bitmap = parseBitmap(1, config);
    					} else if (config.startsWith("@wfz/")) {
    						config = config.substring("@wfz/".length());
    						bitmap = parseBitmap(6, config);
    					} else {
    						bitmap = null;
    					}
    					
    					if (bitmap != null) {
    						imageFont.addChar(ch, bitmap);
                            Log.d("WatchFaceConfig", "  parse done.");
    					}
    				}
    			}
    		}
    		
    		return imageFont;
    	}
    }
    
    /**
     * Holds the layout of the digital time display. Either constructor leaves config holding the
     * JSON form, which round-trips with the saved string read by TimeDigital(String). A color of 0
     * means no recoloring.
     */
    public class TimeDigital {
    	int model;
    	int x;
    	int y;
    	int width;
    	int height;
    	String fontConfig;
    	int gap;
    	int color;
    	
    	String config;
    	ImageFontInfo fontInfo;
    	
    	public TimeDigital(int model, int x, int y, int width, int height, String fontConfig, int gap, String color) {
    		// Color.parseColor throws on a malformed string. Both that case and a null string
    		// leave color at 0.
    		this.color = 0;
            this.model = model;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.fontConfig = fontConfig;
            this.gap = gap;

            if (color != null) {
            	try {
					this.color = Color.parseColor(color);
				} catch (Exception e) {
					this.color = 0;
				}
            }

            // Encoding here makes toString and config reflect the values taken from the item.
            encodeConfig();
        }

        /**
         * Every key read by decodeConfig is required, so a missing or mistyped key throws
         * JSONException to the caller. Here color is already an int, not a color string.
         */
        public TimeDigital(String config) throws JSONException {
            this.config = config;
            decodeConfig();
        }
        
        private void decodeConfig() throws JSONException {
            JSONObject json = new JSONObject(config);
            model = json.getInt("model");
            x = json.getInt("x");
            y = json.getInt("y");
            width = json.getInt("width");
            height = json.getInt("height");
            fontConfig = json.getString("fontConfig");
            gap = json.getInt("gap");
            color = json.getInt("color");
            
            Log.d("WatchFaceConfig", "TimeDigital.decodeConfig: " + this);
        }
        
        /**
         * If encoding fails, the error is logged and config stays null.
         */
        private void encodeConfig() {
        	try {
                JSONObject json = new JSONObject();
                json.put("model", model);
                json.put("x", x);
                json.put("y", y);
                json.put("width", width);
                json.put("height", height);
                json.put("fontConfig", fontConfig);
                json.put("gap", gap);
                json.put("color", color);
                
                config = json.toString();
                Log.d("WatchFaceConfig", "TimeDigital.encodeConfig: " + config);
    		} catch (JSONException e) {
    			Log.d("WatchFaceConfig", "TimeDigital.encodeConfig Error.");
    			e.printStackTrace();
    		}
        }
        
        
        private void parseImageFontInfo() {
        	if (fontConfig != null && fontConfig.startsWith("@wfz/")) {
        		String fontPath = fontConfig.substring("@wfz/".length());
        		List<WatchFaceModuleItem> itemList = mExternalLoader.parseWatchFaceConfigList(fontPath + "/font.xml");
        		if (itemList != null) {
        			fontInfo = new ImageFontInfo(fontConfig);
        			
        			WatchFaceModuleItem item;
        			for (int i=0; i<itemList.size(); ++i) {
        				item = itemList.get(i);
        				if ("font".equals(item.getType())) {
        					String charset = item.getCharset();
        					if (charset != null && charset.length() == 1) {
        						char ch = charset.charAt(0);
        						fontInfo.putChar(ch, item.getConfig());
        					} else {
        						Log.d("WatchFaceConfig", "parseImageFontInfo invalid charset: " + charset);
        					}
        				}
        			}
        		}
        	}
        }

		public int getColor() {
			return color;
		}

		public int getGap() {
			return gap;
		}

		public int getHeight() {
			return height;
		}

		/**
		 * Null unless parseImageFontInfo found a font list.
		 */
		public ImageFontInfo getImageFontInfo() {
			return fontInfo;
		}
		public int getModel() {
			return model;
		}

		public int getWidth() {
			return width;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
		
		/**
		 * Returns the JSON form, which is null if encoding failed.
		 */
		@Override
		public String toString() {
			return "TimeDigital: " + config;
		}
    }
    
    /**
     * Holder for the hand drawables, filled in by parseTimeHand. The seconds hand may be null.
     */
    public static class TimeHand {
        Drawable mHours;
        Drawable mMinute;
        Drawable mSeconds;

        public Drawable getHour() {
            return mHours;
        }

        public Drawable getMinute() {
            return mMinute;
        }

        public Drawable getSeconds() {
            return mSeconds;
        }
    }

}
