package unnamed;

import android.app.Application;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.R;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.utils.Machine;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.logout.BeforeLogoutHint;
import com.quavafen.link.main.NewMainActivity;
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
     * isPreInitSdk picks SceneAdSdk.preInit over init with the same params. The device id is
     * pushed in both cases.
     */
    public static void initSdk(final Application application, boolean isPreInitSdk) {

        disableHiddenApiWarning();

        // The SDK calls this when it needs a logged-in user, and it opens the web login page.
        SceneAdSdk.a_2 iLoginListener = new SceneAdSdk.a_2() {
            @Override
            public void a() {
                NativeJumpUtil.jumpWebLoginPage(null);
            }

        };

        // 初始化设置默认头
        com.obraren.sceneadsdk.adcore.core.d headInfoProvider = new com.obraren.sceneadsdk.adcore.core.d() {
            @Override
            public JSONObject a() {
                return NetDataUtil.getObrarenPheadJson(application.getBaseContext());
            }
        };

        // 初始化设置路由跳转
        SceneRouter.RouteListener sceneRouteListener = new SceneRouter.RouteListener() {
            // Route strings from the SDK are parsed as URIs and opened through ARouter. Tracking
            // and event calls are ignored.
            @Override
            public void onRoute(String s) {
                ARouter.getInstance().build(Uri.parse(s)).navigation();
            }

            @Override
            public void onTrack(String s, String s1) {

            }

            @Override
            public void onEvent(String s, String s1) {

            }
        };

        // The login token is read once here, at init time. LogoutHelper updates the channel on the
        // live params later.
        SceneAdParams param = SceneAdParams.builder()
                .a(TestUtil.isDebugMode())
                .c(NewMainActivity.class)
                .a(TestUtil.isTestAddress() ? 0 : 1)
                .n(String.valueOf(ChanelUtils.getChannelID(application.getApplicationContext())))// 渠道id
                .r("1.1.9")// 版本号
                .b(19)// 版本号（code）
                .q(application.getResources().getString(R.string.app_name))
                .w("红包币")
                .j(TestUtil.isDebugMode())
                .p(PreferencesManager.getAccountPrivatePreference(application.getApplicationContext())
                        .getString("access_token", ""))// 设置用户登录信息
                .s("WX_APP_ID_PLACEHOLDER")
                .b("APP_ID_PLACEHOLDER_1")
                .c("APP_ID_PLACEHOLDER_2")
                .m(String.valueOf(AppInfoConst.PRODUCT_ID))
                .a(iLoginListener)
                .a(headInfoProvider)
                .B("APP_ID_PLACEHOLDER_3")
                .g(false)
                .i(false)
                .b(true)
                .b(BeforeLogoutHint.class)
                .d("APP_ID_PLACEHOLDER_2")
                .a(InnerThirdPartyStatistics.class)
                .K("APP_ID_PLACEHOLDER_4")
                .S(NewMainActivity.class.getCanonicalName())
                .a(sceneRouteListener)
                .a();
        if (isPreInitSdk) {
            SceneAdSdk.preInit(application, param);
        } else {
            SceneAdSdk.init(application, param);
        }
        SceneAdSdk.deviceId(Machine.getAndroidId(application));

    }


    /**
     * Uses reflection on API 28 and later to set ActivityThread.mHiddenApiWarningShown, which
     * stops the hidden-API warning dialog. Failures are only logged.
     */
    private static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = aClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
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
