/*
 * Configures and starts the ad SDK for the application. initSdk first clears the hidden API
 * warning on Android P and later, builds SceneAdParams with handlers for login, request headers
 * and routing, then pre-initializes or fully initializes the SDK and sets its device ID to the
 * Android ID. The access token is read once here, so the params carry the identity stored at call
 * time.
 */
package unnamed;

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
import com.quavafen.link.R;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.logout.BeforeLogoutHint;
import com.quavafen.link.main.NewMainActivity;
import com.obraren.sceneadsdk.adcore.core.IGetRequestHeaderHandler;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 场景sdk初始化
 */
public class SceneAdInitializer {

    /**
     * isPreInitSdk picks SceneAdSdk.preInit over init; both receive the same params.
     */
    public static void initSdk(final Application application, boolean isPreInitSdk) {

        disableHiddenApiWarning();

        SceneAdSdk.IGotoLoginHandler iLoginListener = new SceneAdSdk.IGotoLoginHandler() {
            @Override
            public void gotoLogin() {
                // A login request from the SDK opens the web login page with a null argument.
                NativeJumpUtil.jumpWebLoginPage(null);
            }

        };

        // 初始化设置默认头
        IGetRequestHeaderHandler headInfoProvider = new IGetRequestHeaderHandler() {
            @Override
            public JSONObject getRequestHeader() {
                // Builds the header JSON on each call rather than once at startup.
                return NetDataUtil.getObrarenPheadJson(application.getBaseContext());
            }
        };

        // 初始化设置路由跳转
        SceneRouter.RouteListener sceneRouteListener = new SceneRouter.RouteListener() {
            @Override
            public void onRoute(String s) {
                // Route strings from the SDK are parsed as URIs and opened through ARouter;
                // onTrack and onEvent ignore their arguments.
                ARouter.getInstance().build(Uri.parse(s)).navigation();
            }

            @Override
            public void onTrack(String s, String s1) {

            }

            @Override
            public void onEvent(String s, String s1) {

            }
        };

        // Debug flags and the network mode follow TestUtil, with netMode 0 for a test address and
        // 1 otherwise. userIdentify holds the stored access token, or an empty string when none is
        // saved.
        SceneAdParams param = SceneAdParams.builder()
                .isDebug(TestUtil.isDebugMode())
                .mainActivityClass(NewMainActivity.class)
                .netMode(TestUtil.isTestAddress() ? 0 : 1)
                .channel(String.valueOf(ChanelUtils.getChannelID(application.getApplicationContext())))// 渠道id
                .appVersion("1.1.9")// 版本号
                .appVersionCode(19)// 版本号（code）
                .appName(application.getResources().getString(R.string.app_name))
                .rewardUnit("红包币")
                .useLocalAndroid(TestUtil.isDebugMode())
                .userIdentify(PreferencesManager.getAccountPrivatePreference(application.getApplicationContext())
                        .getString("access_token", ""))// 设置用户登录信息
                .wxAppId("WX_APP_ID_PLACEHOLDER")
                .gdtAppId("APP_ID_PLACEHOLDER_1")
                .csjAppId("APP_ID_PLACEHOLDER_2")
                .prdid(String.valueOf(AppInfoConst.PRODUCT_ID))
                .gotoLoginHandler(iLoginListener)
                .requestHeaderHandler(headInfoProvider)
                .kuaiShouAppId("APP_ID_PLACEHOLDER_3")
                .canShowNotification(false)
                .needKeeplive(false)
                .needInitOaid(true)
                .beforeLogoutHint(BeforeLogoutHint.class)
                .csjMediationAppId("APP_ID_PLACEHOLDER_2")
                .thirdPartyStatisticsClass(InnerThirdPartyStatistics.class)
                .kleinAppId("APP_ID_PLACEHOLDER_4")
                .S(NewMainActivity.class.getCanonicalName())
                .a(sceneRouteListener)
                .build();
        if (isPreInitSdk) {
            SceneAdSdk.preInit(application, param);
        } else {
            SceneAdSdk.init(application, param);
        }
        // Set after either init path; LogoutHelper later replaces it with the ad login result when
        // that succeeds.
        SceneAdSdk.deviceId(Machine.getAndroidId(application));

    }


    /**
     * Does nothing below Android P. The two reflection steps sit in separate try blocks, so a
     * failure in the first still lets the second run, and errors are only printed.
     */
    private static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Makes the String constructor of the internal PackageParser$Package class accessible.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = aClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Gets the current ActivityThread and sets its mHiddenApiWarningShown flag to true, so
            // the framework treats its hidden API warning as already shown.
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method method = aClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);

            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
