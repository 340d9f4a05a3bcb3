package com.normezo.watch.companion.settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the watch's companion settings (the values the phone app syncs, such as
 * "normezo.watch.health.config"). It keeps each value in Settings.Global under its own key and, like
 * the companion's provider, announces a change at content://com.normezo.watch.companion.settings/key.
 */
public class WatchSettings {

    public static final Uri CONTENT_URI = Uri.parse("content://com.normezo.watch.companion.settings");

    /** The value stored for key, or null when there is none. */
    public static String get(ContentResolver resolver, String key) {
        return Settings.Global.getString(resolver, key);
    }

    public static void put(ContentResolver resolver, String key, String value) {
        Settings.Global.putString(resolver, key, value);
        resolver.notifyChange(Uri.withAppendedPath(CONTENT_URI, key), null);
    }
}
