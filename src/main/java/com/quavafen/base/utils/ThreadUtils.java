/*
 * Posts runnables to the main thread through one Handler bound to the main Looper.
 */
package com.quavafen.base.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void runInUIThread(Runnable runnable) {
        // Always queues the runnable, even when already on the main thread, so it runs later
        // rather than inline.
        UI_HANDLER.post(runnable);
    }

    public static void runInUIThreadDelay(Runnable runnable, long delayMillis) {
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeFromUIThread(Runnable runnable) {
        // Removes only the pending posts of that same Runnable instance. One that has already run
        // is unaffected.
        UI_HANDLER.removeCallbacks(runnable);
    }
}
