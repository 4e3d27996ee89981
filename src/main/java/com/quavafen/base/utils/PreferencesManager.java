/*
 * Wraps one private SharedPreferences file per instance. Reads go straight to the file, while put
 * calls collect in an editor created on first use, which commit writes and then drops. Each
 * factory call makes a new instance, so pending writes belong to the instance that made them and
 * are lost if it is dropped without commit.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file by name. Writes are kept in one editor until {@link #commit()}.
 */
public class PreferencesManager {

    private final SharedPreferences mPreferences;
    /**
     * null whenever no write is pending.
     */
    private SharedPreferences.Editor mEditor;

    private PreferencesManager(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferencesManager getDefaultSharedPreference(Context context) {
        // The file name is the package name plus "_preferences". For example, package com.x gives
        // com.x_preferences.
        return new PreferencesManager(context, context.getPackageName() + "_preferences");
    }

    /**
     * The logged-in account's data: access_token, user_info.
     */
    public static PreferencesManager getAccountPrivatePreference(Context context) {
        // Every call opens the same "account_private" file, so instances share its data but not
        // their pending edits.
        return new PreferencesManager(context, "account_private");
    }

    public static PreferencesManager getDialogPreference(Context context) {
        return new PreferencesManager(context, "dialog");
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    public void commit() {
        if (mEditor != null) {
            // Editor.commit writes on the calling thread and blocks until it is done. Its boolean
            // result is not used.
            mEditor.commit();
            // Clearing the editor lets the next put start a new one. A second commit with nothing
            // pending does nothing.
            mEditor = null;
        }
    }

    /**
     * Creates the editor lazily, so that reads alone never create one.
     */
    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}
