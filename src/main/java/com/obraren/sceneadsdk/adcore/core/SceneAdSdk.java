package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;

/**
 * The ad SDK's entry: the host app hands it its Application and {@link SceneAdParams} at start.
 */
public class SceneAdSdk {

    private static Application sApplication;
    private static SceneAdParams sParams;
    private static String sDeviceId;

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

    public static void init(Application application, SceneAdParams params) {
        preInit(application, params);
    }

    /**
     * The device id that the host app gives the SDK (its android ID, or its ad union id).
     */
    public static void deviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static SceneAdParams getParams() {
        return sParams;
    }

    /**
     * Checks whether the app can no longer be used offline (the account was cancelled).
     */
    public static void checkAppUnusableOffline() {
    }

    public static String getPrdid() {
        return sParams != null ? sParams.getPrdid() : null;
    }
}
