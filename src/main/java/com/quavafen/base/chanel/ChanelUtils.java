package com.quavafen.base.chanel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's distribution channel, which the channel packaging writes into the manifest's
 * meta-data "CHANNEL".
 */
public class ChanelUtils {

    private static final String KEY_CHANNEL = "CHANNEL";

    /**
     * 0 when the package carries no channel.
     */
    public static int getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A numeric meta-data value is stored as an int. A missing or text value makes
                // getInt return 0.
                return info.metaData.getInt(KEY_CHANNEL, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
