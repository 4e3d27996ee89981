package com.quavafen.base.utils;

import android.content.Context;

public class PreferenceUtils {

    private static final String KEY_DEBUG_URL = "debug_url";

    /**
     * The game address that the developer page saved for debug builds, or null.
     */
    public static String getDebugUrl(Context context) {
        // Null when the developer page never saved an address.
        return PreferencesManager.getDefaultSharedPreference(context).getString(KEY_DEBUG_URL, null);
    }

    public static void setKeyDownloadFile(Context context, String key, boolean value) {
        PreferencesManager manager = PreferencesManager.getDefaultSharedPreference(context);
        // Committed at once, so the flag is on disk when this method returns.
        manager.putBoolean(key, value);
        manager.commit();
    }
}
