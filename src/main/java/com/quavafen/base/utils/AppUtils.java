package com.quavafen.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    private static final String KEY_GOOD_COMMENT = "good_comment";

    /**
     * Whether to ask the user to rate the app: until the user has rated it.
     */
    public static boolean isNeedComment() {
        // The flag is false until it is set, so a fresh install is asked.
        return !PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getBoolean(KEY_GOOD_COMMENT, false);
    }

    /**
     * Remembers that the user rated the app.
     */
    public static void setGoodComment() {
        PreferencesManager manager = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext());
        manager.putBoolean(KEY_GOOD_COMMENT, true);
        // commit writes synchronously, so the next isNeedComment already sees true.
        manager.commit();
    }

    /**
     * Hands the APK to the system's installer, through the app's FileProvider.
     */
    public static void installApk(String path, Context context) {
        // The authority must match a FileProvider declared as "<package>.fileprovider" whose paths
        // include this file; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer. The read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
