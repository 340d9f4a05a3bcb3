/*
 * Maps a customisation page's type to the matching option list, saved index and selection mask of
 * a WatchFaceConfigTemplate: 0 background, 1 time hands, 2 graduations, 3 the data widgets at the
 * page's position, and 4 digital time. The three lookups use the same switch layout, so
 * getDefaultDrawable can index the list from getConfigs with the value from getSavedIndex. Any
 * other type gives an empty list, index 0 and a null mask.
 */
package com.normezo.watch.watchface.custom.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.custom.model.ConfigInfo;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate.BasePreviewConfig;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate.DataWidgetPositionConfig;

import java.util.Collections;
import java.util.List;

/**
 * Finds a page's options in the face's template and the one that is saved (or the default).
 */
public class LoadResManager {
    private static LoadResManager sInstance;

    /**
     * Synchronized so that two threads calling first at the same time can't each create an
     * instance.
     */
    public static synchronized LoadResManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoadResManager();
        }
        return sInstance;
    }

    /**
     * The preview of the saved (or default) option of that page, or null when the face offers none.
     */
    public Drawable getDefaultDrawable(WatchFaceConfigTemplate template, String watchFaceName, ConfigInfo info) {
        List<? extends BasePreviewConfig> configs = getConfigs(template, info);
        // The empty check comes before get, so an unknown type or a face without options returns
        // null instead of indexing. Otherwise the saved index must lie inside the list.
        return configs.isEmpty() ? null : configs.get(getSavedIndex(template, info)).getPreviewDrawable();
    }

    public List<? extends BasePreviewConfig> getConfigs(WatchFaceConfigTemplate template, ConfigInfo info) {
        switch (info.type) {
            case 0: return template.getBackgrounds();
            case 1: return template.getTimeHands();
            case 2: return template.getGraduations();
            case 3: return position(template, info).getDataWidgetConfigs();
            case 4: return template.getTimeDigitals();
            default: return Collections.emptyList();
        }
    }

    /**
     * Gives an index into the list that getConfigs returns for the same info, or 0 for an unknown
     * type.
     */
    public int getSavedIndex(WatchFaceConfigTemplate template, ConfigInfo info) {
        switch (info.type) {
            case 0: return template.getSavedBackgroundIndex();
            case 1: return template.getSavedTimeHandIndex();
            case 2: return template.getSavedGraduationIndex();
            case 3: return position(template, info).getSavedDataWidgetIndex();
            case 4: return template.getSavedTimeDigitalIndex();
            default: return 0;
        }
    }

    public WatchFaceConfigTemplate.SelectMask getMask(WatchFaceConfigTemplate template, ConfigInfo info) {
        switch (info.type) {
            case 0: return template.getBackgroundMask();
            case 1: return template.getTimeHandMask();
            case 2: return template.getGraduationMask();
            case 3: return position(template, info).getDataWidgetMask();
            case 4: return template.getTimeDigitalMask();
            default: return null;
        }
    }

    /**
     * info.position indexes the template's data-widget position list, so it must be a valid index
     * whenever type is 3.
     */
    private static DataWidgetPositionConfig position(WatchFaceConfigTemplate template, ConfigInfo info) {
        return template.getDataWidgetPositionConfigs().get(info.position);
    }
}
