/*
 * Sends attribution requests for this device in two forms. Two POST requests carry only the
 * URL-encoded user agents, and their replies go to the caller's listeners. Three GET reports
 * (common behavior, custom behavior and level) only log their replies. Every report follows one
 * pattern: take the device id from the scene ad module service, fall back to the Android id when
 * that id is empty, then put it, the product id and the method's own values into the query string.
 * Each method prints and swallows any exception, so a caller is never told of a failure that
 * happens before sending.
 */
package com.obraren.sceneadsdk.deviceActivate.controller;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * desc   : 渠道预判接口
 */
public class DevicePrejudgeNetController extends BaseNetController {

    public DevicePrejudgeNetController(Context context) {
        super(context);
    }

    /**
     * 请求自然渠道判定接口
     */
    public void prejudgeNatureChannel(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = getNewUrl("/api/callback/isNatureChannel");

        try {
            JSONObject body = new JSONObject();

            String uaWeb = Machine.getUserAgentWeb();
            String uaHttp = Machine.getUserAgentHttp();

            // Keys are added only for non-empty agents, so a device with neither agent sends an
            // empty JSON object.
            if (!TextUtils.isEmpty(uaWeb)) {
                body.put("uaWeb", URLEncoder.encode(uaWeb));
            }

            if (!TextUtils.isEmpty(uaHttp)) {
                body.put("uaHttp", URLEncoder.encode(uaHttp));
            }

            requestBuilder()
                    .Url(url)
                    .Json(body)
                    .Success(responseListener)
                    .Fail(errorListener)
                    .Method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            // A failure here is printed only, and neither listener runs.
            e.printStackTrace();
        }
    }

    /**
     * 根据oaid拿归因
     */
    public void prejudgeByOaid(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // The body is built exactly as in prejudgeNatureChannel: only the URL-encoded user agents,
        // each added when non-empty.
        String url = getNewUrl("/api/predictAttribution");

        try {
            JSONObject body = new JSONObject();

            String uaWeb = Machine.getUserAgentWeb();
            String uaHttp = Machine.getUserAgentHttp();

            if (!TextUtils.isEmpty(uaWeb)) {
                body.put("uaWeb", URLEncoder.encode(uaWeb));
            }

            if (!TextUtils.isEmpty(uaHttp)) {
                body.put("uaHttp", URLEncoder.encode(uaHttp));
            }

            requestBuilder()
                    .Url(url)
                    .Json(body)
                    .Success(responseListener)
                    .Fail(errorListener)
                    .Method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a generic behavior by GET, with every input in the query string. For example,
     * callbackType 2, code 5 and value "x" give callbackType=2&code=5&deviceId=…&prdId=…&value=x
     * after the path. Success and failure are only logged, so the caller gets no result.
     */
    public void requestCommonBehavior(int callbackType, int code, String value) {
        String url = getNewUrl("/outer/commonBehavior");
        try {
            // The module service's device id wins, and the Android id is used only when that id is
            // null or empty.
            IModuleSceneAdService service = ModuleService.getService(IModuleSceneAdService.class);
            String deviceId = service.getMidInfoDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Machine.getAndroidId(mContext);
            }
            // appendQueryParameter encodes each key and value, so raw strings such as value can be
            // passed in without escaping.
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            urlBuilder.appendQueryParameter("callbackType", String.valueOf(callbackType));
            urlBuilder.appendQueryParameter("code", String.valueOf(code));
            urlBuilder.appendQueryParameter("deviceId", deviceId);
            urlBuilder.appendQueryParameter("prdId", service.getPrdId());
            urlBuilder.appendQueryParameter("value", value);

            // The body is an empty JSON object because the request is a GET and carries its data
            // in the query.
            JSONObject body = new JSONObject();
            requestBuilder()
                    .Url(urlBuilder.build().toString())
                    .Json(body)
                    .Success(jsonObject -> {
                        LogUtils.logd("xmscenesdk_net_common_behavior", "通用行为回传调用成功");
                    })
                    .Fail(error -> {
                        LogUtils.logd("xmscenesdk_net_common_behavior", "通用行为回传失败" + error.getMessage());
                    })
                    .Method(Request.Method.GET)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a named behavior string by GET, with the same deviceId and prdId parameters and
     * fallback as requestCommonBehavior. Results are only logged.
     */
    public void requestBehavior(String behavior) {
        String url = getNewUrl("/outer/behavior");
        try {
            IModuleSceneAdService service = ModuleService.getService(IModuleSceneAdService.class);
            String deviceId = service.getMidInfoDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Machine.getAndroidId(mContext);
            }
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            urlBuilder.appendQueryParameter("behavior", behavior);
            urlBuilder.appendQueryParameter("deviceId", deviceId);
            urlBuilder.appendQueryParameter("prdId", service.getPrdId());

            JSONObject body = new JSONObject();
            requestBuilder()
                    .Url(urlBuilder.build().toString())
                    .Json(body)
                    .Success(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.logd("xmscenesdk_net_behavior", "自定义归因回传调用成功");
                        }
                    })
                    .Fail(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.logd("xmscenesdk_net_behavior", "自定义归因回传失败" + error.getMessage());
                        }
                    })
                    .Method(Request.Method.GET)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a reached level by GET. For example, level 3 adds level=3 ahead of deviceId and
     * prdId. It logs under the same tag as requestBehavior.
     */
    public void requestLevel(int level) {
        String url = getNewUrl("/outer/levelCallback");
        try {
            IModuleSceneAdService service = ModuleService.getService(IModuleSceneAdService.class);
            String deviceId = service.getMidInfoDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Machine.getAndroidId(mContext);
            }
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            urlBuilder.appendQueryParameter("level", String.valueOf(level));
            urlBuilder.appendQueryParameter("deviceId", deviceId);
            urlBuilder.appendQueryParameter("prdId", service.getPrdId());

            JSONObject body = new JSONObject();
            requestBuilder()
                    .Url(urlBuilder.build().toString())
                    .Json(body)
                    .Success(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.logd("xmscenesdk_net_behavior", "关卡回传调用成功");
                        }
                    })
                    .Fail(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.logd("xmscenesdk_net_behavior", "关卡回传失败 : " + error.getMessage());
                        }
                    })
                    .Method(Request.Method.GET)
                    .build()
                    .request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getFunName() {
        // Reports under a different service name from the one DeviceActivateNetController uses.
        return "commerce_attribution_service";
    }
}
