package com.quavafen.base.utils;

import android.content.Context;

/**
 * Holds the application context, set once when the app starts.
 */
public class ContextUtil {

    private static final ContextUtil INSTANCE = new ContextUtil();

    private Context mContext;

    public static void init(Context context) {
        // Only the application context is kept, so no activity is held. Until init runs,
        // getContext returns null.
        INSTANCE.mContext = context.getApplicationContext();
    }

    public static ContextUtil get() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }
}
