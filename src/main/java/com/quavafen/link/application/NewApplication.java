/*
 * Sets up process-wide services once at startup, in this order: the context holder, ARouter, the
 * analytics SDK and the ad SDK.
 */
package com.quavafen.link.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.link.ad.SceneAdSdkInitHandle;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class NewApplication extends Application {
    /**
     * 游戏地址，由服务器下发
     */
    public static String GAME_URL;
    public static long STOP_TIME;
    public static boolean ACTIVITY_COVER_FLAG;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because later singletons read this context, such as the Volley controller
        // when it builds its queue.
        ContextUtil.init(this);
        ARouter.init(this);
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
        SceneAdSdkInitHandle.init(this, false);
    }
}
