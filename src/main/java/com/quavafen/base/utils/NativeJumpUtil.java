package com.quavafen.base.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Jumps to the pages of the app's other modules, through their ARouter routes.
 */
public class NativeJumpUtil {

    public static final String WEB_LOGIN_PAGE = "/account/WebLoginActivity";

    /**
     * @param context the page to start from, or null for the application
     */
    public static void jumpWebLoginPage(Context context) {
        // A null context makes ARouter start the page from the application context.
        ARouter.getInstance().build(WEB_LOGIN_PAGE).navigation(context);
    }
}
