/*
 * Decides whether the privacy agreement dialog must be shown before the caller's work goes on. If
 * agreement is already recorded in preferences, the callback runs at once. Otherwise the channel
 * attribution from DeviceActivateManagement decides: a nature channel shows the dialog, and any
 * other result skips it. The class also holds the android-ID-disabled flag that
 * DeviceActivateManagement reads to pick the OAID-only prejudge path.
 */
package com.obraren.sceneadsdk.deviceActivate;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.sp.SharePrefenceUtils;
import com.obraren.sceneadsdk.privacyAgreement.IPrivacyAgreementCallback;
import com.obraren.sceneadsdk.privacyAgreement.PrivacyAgreementDialog;
import com.obraren.sceneadsdk.sensorsdata.StatisticsDataApi;

/**
 * 隐私管理类
 */
public class PrivacyManager {

    private static volatile PrivacyManager sIns;

    private boolean mHasAgreePrivacy;
    private boolean mDisableAndroidId;

    private DeviceActivateManagement mDeviceActivateManagement;
    private SharePrefenceUtils mSharePrefenceUtils;

    private PrivacyManager() {
        Application application = SceneAdSdk.getApplication();
        // Not persisted, so every process starts with the android ID enabled.
        mDisableAndroidId = false;
        mDeviceActivateManagement = DeviceActivateManagement.getInstance();
        mSharePrefenceUtils = new SharePrefenceUtils(application, "scenesdkother");
        mHasAgreePrivacy = mSharePrefenceUtils.getBoolean("key_has_agree_privacy", false);
    }

    public static PrivacyManager getInstance() {
        if (sIns == null) {
            synchronized (PrivacyManager.class) {
                if (sIns == null) {
                    sIns = new PrivacyManager();
                }
            }
        }
        return sIns;
    }

    public void prejudgePrivacyAgreement(Activity activity, IPrivacyAgreementCallback callback) {
        if (mHasAgreePrivacy) {
            callback.doAfterAgreed();
        } else {
            // A cached non-empty channel avoids a network prejudge; an empty one triggers a
            // non-forced prejudge.
            if (!TextUtils.isEmpty(mDeviceActivateManagement.getActivityChannel())) {
                if (mDeviceActivateManagement.isNatureChannel()) {
                    showPrivacyAgreementDialog(activity, callback);
                } else {
                    callback.doAfterAgreed();
                }
            } else {
                mDeviceActivateManagement.prejudgeNatureChannel(new IPrejudgeNatureCallback() {
                    @Override
                    public void attributionCallback(PrejudgeNatureBean bean) {
                        // Failure results also reach this branch, so the outcome for codes -1, -2
                        // and 500 depends on the bean's isNatureChannel value.
                        if (bean.isNatureChannel) {
                            showPrivacyAgreementDialog(activity, callback);
                        } else {
                            callback.doAfterAgreed();
                        }
                    }
                }, false);
            }
        }
    }

    private void showPrivacyAgreementDialog(Activity activity, IPrivacyAgreementCallback callback) {
        new PrivacyAgreementDialog(activity).show(() -> {
            // Agreement is persisted before the callback runs, so later calls skip the dialog.
            mSharePrefenceUtils.putBoolean("key_has_agree_privacy", true);
            mHasAgreePrivacy = true;
            callback.doAfterAgreed();

            // This only has an effect if the android ID was disabled, and then it starts a forced
            // prejudge.
            setDisableAndroidId(false);
        });
    }

    public boolean isDisableAndroidId() {
        return mDisableAndroidId;
    }

    public void setDisableAndroidId(boolean disableAndroidId) {
        boolean lastDisableAndroidId = mDisableAndroidId;
        mDisableAndroidId = disableAndroidId;
        // Only a change from disabled to enabled acts: it tells statistics and forces a fresh
        // prejudge. The empty callback is enough because the result is stored through save.
        if (lastDisableAndroidId && !mDisableAndroidId) {
            StatisticsDataApi.getInstance().disableAndroidId(disableAndroidId);
            mDeviceActivateManagement.prejudgeNatureChannel(new IPrejudgeNatureCallback() {

                @Override
                public void attributionCallback(PrejudgeNatureBean bean) {
                }
            }, true);
        }
    }
}
