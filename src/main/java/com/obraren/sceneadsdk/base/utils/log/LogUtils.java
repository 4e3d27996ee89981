/*
 * Thin wrapper over android.util.Log that replaces a null tag with the SDK's tag and a null
 * message with the text null.
 */
package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

/**
 * The SDK's log, on Android's; a null tag is the SDK's own.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "SceneAdSdk";

    public static void logi(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void loge(String tag, Throwable throwable) {
        // The throwable itself must not be null, since its message is read here; a null message is
        // logged as the text null, with the stack trace attached.
        Log.e(tag(tag), String.valueOf(throwable.getMessage()), throwable);
    }

    private static String tag(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }
}
