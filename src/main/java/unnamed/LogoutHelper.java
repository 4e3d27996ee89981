/*
 * Logs the user out and resets what depends on the account in a fixed order: account and mall
 * logout, analytics and ad SDK profile, bus events that refresh the UI, a statistics report, a new
 * ad login task, and a jump to the home page.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.quavafen.account.AccountManager;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.sensors.SensorsAnalyticsUtil;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.obraren.sceneadsdk.adcore.core.SceneAdParams;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutHelper {

    public static void logout(final Context context) {
        // Only a logged-in user, who has an access token, is logged out.
        if (!TextUtils.isEmpty(PreferencesManager.getAccountPrivatePreference(ContextUtil.get().getContext()).getString("access_token", ""))) {
            AccountManager.getInstance().logout();
            ARouterUtils.newIMallService().gotoLogout(2, null, null);

            // These updates sit in one try whose exceptions are ignored, so a failure there cannot
            // stop the rest of the logout.
            try {
                JSONObject property = new JSONObject();
                // The analytics profile is reset to a guest: not logged in, pay channel -1, no
                // phone number, non-member.
                property.put("logined", false);
                property.put("pay_channel", String.valueOf(-1));
                property.put("phone_num", "");
                property.put("vip_type", "非会员");
                SensorsAnalyticsUtil.updateLogoutData(property);
                SceneAdParams params = SceneAdSdk.getParams();
                if (params != null) {
                    params.setActivityChannel(String.valueOf(PreferenceUtils.getOriginalChannel()));
                }
            } catch (Exception ignored) {
            }

            // postValue hands each value to the main thread, so observers run after the current
            // main-thread work.
            LiveDataBus.get().with("logout_success").postValue(null);
            LiveDataBus.get().with("whale_refresh_tab").postValue(true);
            try {
                JSONObject json = new JSONObject();
                json.put("is_refresh", true);
                Statistics.getInstance().submitQuick("WhaleInit", json);
            } catch (JSONException e) {
            }


            Task task = new Task();
            task.setLoadingType("ad_login");
            TaskLoader adTaskLoader = new TaskLoader();
            // A successful ad login result is stored as the ad union ID and given to the ad SDK as
            // its device ID, replacing the Android ID set at SDK startup; failures are ignored.
            adTaskLoader.beginTask(task, new LoadDataCallback<Object>() {
                @Override
                public void onLoadingSuccess(Object object) {
                    if (object != null) {
                        com.quavafen.base.utils.PreferenceUtils.setKeyAdUnionid(context, object.toString());
                        SceneAdSdk.deviceId(object.toString());
                    }
                }

                @Override
                public void onLoadingFailed(String msg) {

                }
            });
            // The jump is outside the callback, so it happens whatever the ad task's outcome.
            NativeJumpUtil.jumpHomePage4Caesar(0);
        }
    }
}
