package com.socks.library;

import android.util.Log;

/**
 * Stand-in of the KLog logging library (not served by any registry): only the call the app makes,
 * written to Android's log.
 */
public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
