package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obraren.sceneadsdk.adcore.ad.controller.AccountController;

import java.lang.ref.WeakReference;

/**
 * The ad SDK's entry: the host app hands it its Application and {@link SceneAdParams} at start.
 */
public class SceneAdSdk {

    private static Application sApplication;
    /**
     * Null until preInit. NetRequest, NetSeverUtils and LogoutHintActivity read it without a null
     * check, so preInit or init must run first.
     */
    private static SceneAdParams sParams;
    private static String sDeviceId;
    /**
     * Weak, so a finished screen can still be collected. Set only by init's callback, so after
     * preInit alone it stays null.
     */
    private static WeakReference<Activity> sTopActivity;

    /**
     * Opens the host app's login page when the SDK needs a logged-in user.
     */
    public interface IGotoLoginHandler {
        void gotoLogin();
    }

    /**
     * Keeps the application and the parameters, and starts nothing else.
     */
    public static void preInit(Application application, SceneAdParams params) {
        sApplication = application;
        sParams = params;
    }

    /**
     * Also follows the app's screens, for {@link #getTopActivity()}.
     */
    public static void init(Application application, SceneAdParams params) {
        preInit(application, params);
        // Each call to init registers one more callback.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Not cleared on pause or destroy. The last resumed screen stays here after it
                // leaves the front, until it is collected.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The device id that the host app gives the SDK (its android ID, or its ad union id).
     */
    public static void deviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static SceneAdParams getParams() {
        return sParams;
    }

    /**
     * The screen that was resumed last, or null.
     */
    public static Activity getTopActivity() {
        return sTopActivity != null ? sTopActivity.get() : null;
    }

    /**
     * Checks whether the app can no longer be used because its account was cancelled, and then
     * tells the user on top of the resumed screen.
     */
    public static void checkAppUnusableOffline() {
        // Needs preInit for sApplication. The screen passed is null when only preInit ran or no
        // screen has resumed yet.
        AccountController.getInstance(sApplication).accountCheckStatus(getTopActivity());
    }
}
