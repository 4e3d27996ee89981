/*
 * Singleton that reports whether the current account has been deregistered. The answer is kept as
 * the flag "ACCOUNT_IS_LOGOUT" in the "scene_adk_account" preferences. Once the server reports the
 * account as logged out, or setAccountIsLogout is called, later checks return true without a
 * network request. The Activity overload opens LogoutHintActivity when the answer is true, and
 * restoreAccount only sends a request to the server.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.logout.LogoutHintActivity;
import com.obraren.sceneadsdk.base.utils.sp.SharePrefenceUtils;

public class AccountController {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountController sIns = null;
    private final AccountNetController accountNetController;
    private static final String TAG = "AccountController";

    private AccountController(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        accountNetController = new AccountNetController(context.getApplicationContext());
    }

    public static AccountController getInstance(Context context) {
        if (sIns == null) {
            synchronized (AccountController.class) {
                if (sIns == null) {
                    // Only the first caller's context is used; later arguments are ignored.
                    sIns = new AccountController(context);
                }
            }
        }

        return sIns;
    }

    public void accountCheckStatus(Activity context) {
        accountCheckStatus(isLogout -> {
            if (isLogout) {
                // When the account is still active, nothing is shown.
                LogoutHintActivity.start(context);
            }
        });

    }

    /**
     * 检查账号是否已注销，本地已记录注销时不再请求服务器
     */
    public void accountCheckStatus(AccountCheckStatusCallBack callBack) {

        SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(SceneAdSdk.getApplication(), "scene_adk_account");
        boolean isLogout = sharePrefenceUtils.getBoolean("ACCOUNT_IS_LOGOUT", false);
        if (isLogout) {
            callBack.accountCheckStatus(true);
        } else {
            accountNetController.accountCheckStatus(jsonObject -> {
                boolean status = jsonObject.optBoolean("status", false);
                // A "status" of true is saved, so later checks skip the server. A reply without
                // the field counts as false.
                if (status) {
                    SharePrefenceUtils sp = new SharePrefenceUtils(SceneAdSdk.getApplication(), "scene_adk_account");
                    sp.putBoolean("ACCOUNT_IS_LOGOUT", true);
                }
                callBack.accountCheckStatus(status);
            }, null);
        }
    }

    public boolean checkAccountIsLogout() {
        SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(SceneAdSdk.getApplication(), "scene_adk_account");
        return sharePrefenceUtils.getBoolean("ACCOUNT_IS_LOGOUT", false);
    }

    public void setAccountIsLogout() {
        SharePrefenceUtils sharePrefenceUtils = new SharePrefenceUtils(SceneAdSdk.getApplication(), "scene_adk_account");
        sharePrefenceUtils.putBoolean("ACCOUNT_IS_LOGOUT", true);
    }

    public void restoreAccount() {
        // Both listeners are null, so the result is not reported, and the local logout flag stays
        // as it is.
        accountNetController.restoreAccount(null, null);
    }

    public interface AccountCheckStatusCallBack {
        void accountCheckStatus(boolean status);
    }
}
