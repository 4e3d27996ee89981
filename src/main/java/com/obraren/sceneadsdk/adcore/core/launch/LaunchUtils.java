/*
 * Handles a JSON launch string in two stages. First it applies side effects from the optional
 * "param" object: the start source, page-enter statistics and, optionally, opening the main
 * activity. Then it dispatches the string, trying a reflectively found HandleDoLaunch2.launch
 * first and running the HandleDoLaunch chain only when that method is missing, throws or does not
 * report success.
 */
package com.obraren.sceneadsdk.adcore.core.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 启动工具类
 */
public class LaunchUtils {

    /**
     * 处理启动协议
     */
    public static void launch(Context context, String launchString) {
        // Parse and startActivity failures are swallowed, so a malformed string skips these side
        // effects but still reaches the dispatch below.
        try {
            JSONObject sdkParamJson = new JSONObject(launchString).optJSONObject("param");
            if (sdkParamJson != null) {
                String from = sdkParamJson.optString("start_from");
                if (!TextUtils.isEmpty(from)) {
                    SceneAdSdk.setStartFrom(from);
                }
                StatisticsManager.recordPageEnterFrom(sdkParamJson.optString("sa_page_enter"));
                // 通知上层启动主界面
                if (sdkParamJson.optBoolean("launchMain", false)){
                    if (SceneAdSdk.getParams() != null && SceneAdSdk.getParams().getMainActivityClass() != null){
                        Intent intent = new Intent(context, SceneAdSdk.getParams().getMainActivityClass());
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
        }
        boolean success = false;
        try {
            if (sLaunch2 != null){
                Object retObj = sLaunch2.invoke(null, context, launchString);
                // A null return counts as failure, and a non-Boolean return makes the cast throw,
                // which the catch also turns into failure.
                success = retObj != null ? (boolean) retObj : false;
            } else {
                success = false;
            }
        } catch (Exception e){
            success = false;
        }
        // 第二渠道处理启动失败
        if (!success){
            HandleDoLaunch.launch(context, launchString);
        }
    }

    private static Method sLaunch2;

    static {
        // Resolved once; if the class or method is absent, the exception is ignored and sLaunch2
        // stays null, so every launch goes straight to HandleDoLaunch.
        try {
            Class<?> clazz = Class.forName("com.obraren.sceneadsdk.adcore.core.launch.HandleDoLaunch2");
            sLaunch2 = clazz.getMethod("launch", Context.class, String.class);
        } catch (Exception e) {

        }
    }

    public static void injectBackRouteIntoIntent(Intent intent, JSONObject param) {
        if (intent == null || param == null) {
            return;
        }
        // optString gives an empty string when back_route is absent, so this extra is written
        // whenever both arguments are non-null.
        intent.putExtra("back_route", param.optString("back_route"));
    }

    /**
     * 向{@param intent}注入外部跳转地址的信息
     */
    public static void injectLaunchTypeToIntent(Intent intent, String launchType, String url) {
        if (intent == null || TextUtils.isEmpty(launchType)) {
            return;
        }
        intent.putExtra("type", launchType);
        // The type extra needs only a non-empty launchType, so receivers may find a type without a
        // url.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
    }
}
