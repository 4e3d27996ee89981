/*
 * Builds and sends the app-start activation request as a POST with a JSON body. The body holds the
 * web and HTTP user agents and the encrypted device MAC. The server's reply goes to the caller's
 * Volley listeners.
 */
package com.obraren.sceneadsdk.deviceActivate.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.encode.AES_CBC;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * desc   : 设备激活接口
 */
public class DeviceActivateNetController extends BaseNetController {

    public DeviceActivateNetController(Context context) {
        super(context);
    }

    /**
     * 请求设备激活接口
     */
    public void requestDeviceActivate(Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        String url = getNewUrl("/api/common/appStart");

        try {
            JSONObject body = new JSONObject();

            String uaWeb = Machine.getUserAgentWeb();
            String uaHttp = Machine.getUserAgentHttp();
            // An empty MAC gives an empty signatureM instead of an encrypted value, so the
            // signatureM key is always present in the body.
            String signatureM = !TextUtils.isEmpty(Machine.getMac(mContext)) ? AES_CBC.getInstance().encrypt(Machine.getMac(mContext)) : "";

            // Each user agent is URL-encoded and added only when it is non-empty, so a missing
            // agent leaves its key out of the body.
            if (!TextUtils.isEmpty(uaWeb)) {
                body.put("uaWeb", URLEncoder.encode(uaWeb));
            }

            if (!TextUtils.isEmpty(uaHttp)) {
                body.put("uaHttp", URLEncoder.encode(uaHttp));
            }

            body.put("signatureM", signatureM);

            requestBuilder()
                    .Url(url)
                    .Json(body)
                    .Success(responseListener)
                    .Fail(errorListener)
                    .Method(Request.Method.POST)
                    .build()
                    .request();
        } catch (Exception e) {
            // Any exception while building the body or the request is only printed, so neither
            // listener is called.
            e.printStackTrace();
        }
    }

    @Override
    protected String getFunName() {
        return "commerce_sdk_service";
    }
}
