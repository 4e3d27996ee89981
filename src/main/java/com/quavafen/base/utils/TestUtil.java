package com.quavafen.base.utils;

import com.quavafen.link.BuildConfig;

public class TestUtil {

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * Whether the app talks to the servers' test addresses instead of the production ones: debug
     * builds do.
     */
    public static boolean isTestAddress() {
        // Non-debug builds use the production addresses unless the answer.server property is set.
        return isDebugMode();
    }
}
