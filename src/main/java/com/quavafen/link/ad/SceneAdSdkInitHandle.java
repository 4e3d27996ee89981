/*
 * Builds the parameter set for the scene ad SDK from build constants, test flags, the channel, the
 * stored access token and three callbacks, then either pre-initialises or fully initialises the
 * SDK and sets the device id. Before that, on Android P and later, it uses reflection to mark the
 * hidden API warning as already shown on the current ActivityThread. The callbacks hold the
 * Application and run only later, when the SDK calls them.
 */
package com.quavafen.link.ad;

import android.app.Application;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.utils.Machine;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.link.BuildConfig;
import com.quavafen.link.R;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.logout.BeforeLogoutHint;
import com.quavafen.link.main.NewMainActivity;
import com.obraren.sceneadsdk.adcore.core.IGetRequestHeaderHandler;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.keeplive.KeepliveManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 场景sdk广告的初始化
 */
public class SceneAdSdkInitHandle {

    /**
     * preInitSdk only chooses between SceneAdSdk.preInit and SceneAdSdk.init. Both get the same
     * parameters, and the device id is set after either one.
     */
    public static void init(Application application, boolean preInitSdk) {
        // Runs before any SDK call, so the warning flag is already set when SDK code starts.
        closeAndroidPDialog();

        SceneAdSdk.IGotoLoginHandler loginHandler = new SceneAdSdk.IGotoLoginHandler() {
            @Override
            public void gotoLogin() {
                NativeJumpUtil.jumpWebLoginPage(null);
            }
        };
        // The SDK calls this whenever it needs request headers. The JSON is rebuilt on each call
        // from the base context, so it reflects state at request time rather than at init.
        IGetRequestHeaderHandler headerHandler = new IGetRequestHeaderHandler() {
            @Override
            public JSONObject getRequestHeader() {
                return NetDataUtil.getObrarenPheadJson(application.getBaseContext());
            }
        };
        // Only onJump acts: it parses the URL and routes it through ARouter. Show and click events
        // are received and ignored.
        KeepliveManager.OnNotificationEventListener eventListener = new KeepliveManager.OnNotificationEventListener() {
            @Override
            public void onShow(String id, String type) {

            }

            @Override
            public void onClick(String id, String type) {

            }

            @Override
            public void onJump(String url) {
                ARouter.getInstance().build(Uri.parse(url)).navigation();
            }
        };
        // netMode is 0 when TestUtil reports the test address and 1 otherwise. userIdentify reads
        // access_token once, here, and falls back to an empty string when none is stored, so a
        // later login does not change the value given to the SDK. Notifications and keep-alive are
        // both switched off, but the notification listener is still registered.
        SceneAdParams sceneAdParams
                = SceneAdParams.builder().isDebug(TestUtil.isDebugMode()) // 是否开启debug模式
                .mainActivityClass(NewMainActivity.class)
                .netMode(TestUtil.isTestAddress() ? 0 : 1)
                .channel(String.valueOf(ChanelUtils.getChannelID(application.getApplicationContext())))
                .appVersion(BuildConfig.VERSION_NAME)
                .appVersionCode(BuildConfig.VERSION_CODE)
                .appName(application.getResources().getString(R.string.app_name))
                .rewardUnit("红包币") // 奖励的单位
                .useLocalAndroid(TestUtil.isDebugMode()) // 是否使用广告本地测试地址
                .userIdentify(PreferencesManager.getAccountPrivatePreference(application.getApplicationContext()).getString("access_token", "")) // 用户标识：用户登录之后的token
                .wxAppId("YOUR_WX_APP_ID") // 微信的appid
                .gdtAppId("YOUR_GDT_APP_ID") // 广点通广告ID
                .csjAppId("YOUR_CSJ_APP_ID") // 穿山甲广告ID
                .prdid(String.valueOf(AppInfoConst.PRODUCT_ID)) // 产品id
                .gotoLoginHandler(loginHandler) // 跳转登录页面的接口
                .requestHeaderHandler(headerHandler) // 接口请求头
                .kuaiShouAppId("YOUR_KUAISHOU_APP_ID") // 快手appid
                .canShowNotification(false)
                .needKeeplive(false)
                .needInitOaid(true) // 是否初始化oaid
                .beforeLogoutHint(BeforeLogoutHint.class) // 注销前的弹窗
                .csjMediationAppId("YOUR_CSJ_APP_ID") // 穿山甲广告聚合ID
                .thirdPartyStatisticsClass(InnerThirdPartyStatistics.class) // 第三方统计
                .kleinAppId("YOUR_KLEIN_APP_ID")    // 克莱因广告appId
                .onNotificationEventListener(eventListener) // 通知栏通知 点击监听和展示监听及跳转事件执行
                .build();
        if (preInitSdk) {
            SceneAdSdk.preInit(application, sceneAdParams);
        } else {
            SceneAdSdk.init(application, sceneAdParams);
        }
        // 设置设备标识（android ID）
        SceneAdSdk.deviceId(Machine.getAndroidId(application));
    }

    /**
     * 关闭Android P上的隐藏API警告弹窗
     */
    private static void closeAndroidPDialog() {
        // Hidden API restrictions and their warning start with API 28, so older devices skip all
        // of the reflection below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return;
        }

        try {
            // Makes the PackageParser$Package constructor that takes a String accessible. Any
            // failure is printed and swallowed, so the second block still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // currentActivityThread is static, hence invoke(null). Setting the private
            // mHiddenApiWarningShown field to true on that instance marks the warning as already
            // shown. A missing class, method or field only prints a stack trace, and init carries
            // on.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
