package com.quavafen.base.utils;

public class AppUtils {

    private static final String KEY_GOOD_COMMENT = "good_comment";

    /**
     * Whether to ask the user to rate the app: until the user has rated it.
     */
    public static boolean isNeedComment() {
        return !PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getBoolean(KEY_GOOD_COMMENT, false);
    }

    /**
     * Remembers that the user rated the app.
     */
    public static void setGoodComment() {
        PreferencesManager manager = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext());
        manager.putBoolean(KEY_GOOD_COMMENT, true);
        manager.commit();
    }
}
