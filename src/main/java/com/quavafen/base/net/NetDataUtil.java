package com.quavafen.base.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.utils.Machine;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.TestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's server settings and the request header (phead) that its requests carry.
 */
public class NetDataUtil {

    /**
     * System property that points the app at its server; runs here set it to the stand-in server on
     * this machine. Without it the app uses its test or production server.
     */
    public static final String KEY_SERVER_ADDRESS = "answer.server";

    private static final String SERVER_ADDRESS = "https://api.answer-game.example/";
    private static final String TEST_SERVER_ADDRESS = "https://test.api.answer-game.example/";

    /**
     * The app's server, ending with "/".
     */
    public static String getServerAddress() {
        // The system property wins over the build type. When it is unset or empty, debug builds
        // use TEST_SERVER_ADDRESS and other builds use SERVER_ADDRESS. A property value must end
        // with "/", because Retrofit rejects a base URL without it and request paths are appended
        // directly.
        String address = System.getProperty(KEY_SERVER_ADDRESS);
        if (TextUtils.isEmpty(address)) {
            address = TestUtil.isTestAddress() ? TEST_SERVER_ADDRESS : SERVER_ADDRESS;
        }
        return address;
    }

    /**
     * 产品id、渠道、版本、设备id和登录后保存的access_token
     */
    public static JSONObject getObrarenPheadJson(Context context) {
        JSONObject phead = new JSONObject();
        // The first failure stops the filling. The phead then holds only the fields put so far,
        // and is never null.
        try {
            phead.put("prdId", String.valueOf(AppInfoConst.PRODUCT_ID));
            phead.put("channel", String.valueOf(ChanelUtils.getChannelID(context)));
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            phead.put("appVersion", info.versionName);
            phead.put("appVersionCode", info.versionCode);
            phead.put("deviceId", Machine.getAndroidId(context));
            // Before login this is an empty string, so the accessToken key is always present.
            phead.put("accessToken", PreferencesManager.getAccountPrivatePreference(context).getString("access_token", ""));
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return phead;
    }
}
