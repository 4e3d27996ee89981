/*
 * Sends the WeChat bind request: a POST with the head image URL, nickname, openId and unionId as
 * JSON to the account bind path. The success and error callbacks go straight to the given Volley
 * listeners. URLs are built on NetSeverUtils' second host, under the service name from getFunName.
 */
package com.obraren.sceneadsdk.base.wx;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import org.json.JSONObject;

/**
 * 微信绑定相关网络请求
 */
public class WxBindNetController extends BaseNetController {

    private static final String API_BIND = "/api/account/bindWeixin";

    protected WxBindNetController(Context context) {
        super(context);
    }

    public void bindWx(String headImgUrl, String nickName,
                       String openId, String unionId,
                       Response.Listener<JSONObject> successListener,
                       Response.ErrorListener errorListener) {

        JSONObject json = new JSONObject();
        // If a put throws, the stack trace is printed and the request is still sent with the
        // fields added so far.
        try {
            json.put("headImgUrl", headImgUrl);
            json.put("nickName", nickName);
            json.put("openId", openId);
            json.put("unionId", unionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestBuilder()
                .Url(getUrl(API_BIND))
                .Json(json)
                .Success(successListener)
                .Fail(errorListener)
                .Method(Request.Method.POST)
                .build()
                .request();
    }

    @Override
    protected String getUrl(String funName, String api) {
        return NetSeverUtils.getUrl(NetSeverUtils.getHost2(), funName, api);
    }

    @Override
    protected String getFunName() {
        return "commerce_distributed_service";
    }
}
