/*
 * Reads and writes booleans in one private SharedPreferences file, opened by name at construction.
 */
package com.obraren.sceneadsdk.base.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of the SDK, by name.
 */
public class SharePrefenceUtils {

    private final SharedPreferences mSharedPreferences;

    public SharePrefenceUtils(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background but updates memory at once, so a getBoolean right
        // after this call sees the new value.
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
