/*
 * Carries the host app's start-up settings into the SDK. A host chains Builder setters and calls
 * build, then passes the result to SceneAdSdk.preInit or init, which keep it in a static field;
 * SDK code reads it back through SceneAdSdk.getParams. Of the values read here, the net mode picks
 * the server address in NetSeverUtils, the header handler fills the phead header of each
 * NetRequest, and the logout hint class is instantiated by LogoutHintActivity.start.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.logout.IBeforeLogoutHint;
import com.obraren.sceneadsdk.keeplive.KeepliveManager;
import com.obraren.sceneadsdk.statistics.third_party.IThirdPartyStatistics;

/**
 * What the host app tells the SDK at start; built with {@link #builder()}.
 */
public class SceneAdParams {
    /**
     * 0 uses the SDK servers' test address, 1 the production one.
     */
    public static final int NET_MODE_TEST = 0;

    private boolean isDebug;
    private Class<? extends Activity> mainActivityClass;
    /**
     * Defaults to 1, so a host that never calls netMode gets the production server. NetSeverUtils
     * picks the test address only when the value equals NET_MODE_TEST (0), so any other number,
     * such as 2, also means production.
     */
    private int netMode = 1;
    private String channel;
    private String appVersion;
    private int appVersionCode;
    private String appName;
    private String rewardUnit;
    private boolean useLocalAndroid;
    private String userIdentify;
    private String wxAppId;
    private String gdtAppId;
    private String csjAppId;
    private String prdid;
    private SceneAdSdk.IGotoLoginHandler gotoLoginHandler;
    /**
     * May stay null, in which case NetRequest sends its requests without a phead header. When it
     * is set, NetRequest asks it again for every request rather than once.
     */
    private IGetRequestHeaderHandler requestHeaderHandler;
    private String kuaiShouAppId;
    private boolean canShowNotification;
    private boolean needKeeplive;
    private boolean needInitOaid;
    /**
     * Holds a class, not an instance: LogoutHintActivity.start creates a fresh one through its
     * no-argument constructor each time the hint is shown.
     */
    private Class<? extends IBeforeLogoutHint> beforeLogoutHint;
    private String csjMediationAppId;
    private Class<? extends IThirdPartyStatistics> thirdPartyStatisticsClass;
    private String kleinAppId;
    private KeepliveManager.OnNotificationEventListener onNotificationEventListener;

    /**
     * Each call starts a new, empty builder with netMode already at 1 and every other field at its
     * Java default.
     */
    public static Builder builder() {
        return new Builder();
    }

    public int getNetMode() {
        return netMode;
    }

    public IGetRequestHeaderHandler getRequestHeaderHandler() {
        return requestHeaderHandler;
    }

    public Class<? extends IBeforeLogoutHint> getBeforeLogoutHint() {
        return beforeLogoutHint;
    }

    /**
     * Every setter writes straight into the one SceneAdParams held by this builder and returns the
     * builder. Calls therefore chain in any order, and a later call to the same setter overwrites
     * the earlier value.
     */
    public static class Builder {
        private final SceneAdParams params = new SceneAdParams();

        public Builder isDebug(boolean isDebug) {
            params.isDebug = isDebug;
            return this;
        }

        public Builder mainActivityClass(Class<? extends Activity> mainActivityClass) {
            params.mainActivityClass = mainActivityClass;
            return this;
        }

        /**
         * There is no range check: the value is stored as given and is only compared with
         * NET_MODE_TEST when an address is built.
         */
        public Builder netMode(int netMode) {
            params.netMode = netMode;
            return this;
        }

        public Builder channel(String channel) {
            params.channel = channel;
            return this;
        }

        public Builder appVersion(String appVersion) {
            params.appVersion = appVersion;
            return this;
        }

        public Builder appVersionCode(int appVersionCode) {
            params.appVersionCode = appVersionCode;
            return this;
        }

        public Builder appName(String appName) {
            params.appName = appName;
            return this;
        }

        public Builder rewardUnit(String rewardUnit) {
            params.rewardUnit = rewardUnit;
            return this;
        }

        public Builder useLocalAndroid(boolean useLocalAndroid) {
            params.useLocalAndroid = useLocalAndroid;
            return this;
        }

        public Builder userIdentify(String userIdentify) {
            params.userIdentify = userIdentify;
            return this;
        }

        public Builder wxAppId(String wxAppId) {
            params.wxAppId = wxAppId;
            return this;
        }

        public Builder gdtAppId(String gdtAppId) {
            params.gdtAppId = gdtAppId;
            return this;
        }

        public Builder csjAppId(String csjAppId) {
            params.csjAppId = csjAppId;
            return this;
        }

        public Builder prdid(String prdid) {
            params.prdid = prdid;
            return this;
        }

        public Builder gotoLoginHandler(SceneAdSdk.IGotoLoginHandler gotoLoginHandler) {
            params.gotoLoginHandler = gotoLoginHandler;
            return this;
        }

        public Builder requestHeaderHandler(IGetRequestHeaderHandler requestHeaderHandler) {
            params.requestHeaderHandler = requestHeaderHandler;
            return this;
        }

        public Builder kuaiShouAppId(String kuaiShouAppId) {
            params.kuaiShouAppId = kuaiShouAppId;
            return this;
        }

        public Builder canShowNotification(boolean canShowNotification) {
            params.canShowNotification = canShowNotification;
            return this;
        }

        public Builder needKeeplive(boolean needKeeplive) {
            params.needKeeplive = needKeeplive;
            return this;
        }

        public Builder needInitOaid(boolean needInitOaid) {
            params.needInitOaid = needInitOaid;
            return this;
        }

        /**
         * The class needs a no-argument constructor. Without one, LogoutHintActivity.start prints
         * the reflection error and shows the screen without running the hint.
         */
        public Builder beforeLogoutHint(Class<? extends IBeforeLogoutHint> beforeLogoutHint) {
            params.beforeLogoutHint = beforeLogoutHint;
            return this;
        }

        public Builder csjMediationAppId(String csjMediationAppId) {
            params.csjMediationAppId = csjMediationAppId;
            return this;
        }

        public Builder thirdPartyStatisticsClass(Class<? extends IThirdPartyStatistics> thirdPartyStatisticsClass) {
            params.thirdPartyStatisticsClass = thirdPartyStatisticsClass;
            return this;
        }

        public Builder kleinAppId(String kleinAppId) {
            params.kleinAppId = kleinAppId;
            return this;
        }

        public Builder onNotificationEventListener(KeepliveManager.OnNotificationEventListener listener) {
            params.onNotificationEventListener = listener;
            return this;
        }

        /**
         * Returns the builder's own object rather than a copy. Setters called after build
         * therefore still change the params already handed to the SDK, and calling build twice
         * yields the same instance.
         */
        public SceneAdParams build() {
            return params;
        }
    }
}
