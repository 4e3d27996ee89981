/*
 * Builds the three account requests used by UserBindManager: login, user info query and WeChat
 * bind. All are sent as POST through the base class request builder, to URLs from getNewUrl under
 * the service name returned by getFunName. Replies and errors go straight to the given Volley
 * listeners, untouched.
 */
package com.obraren.sceneadsdk.coin.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;

import org.json.JSONObject;

/**
 * 微信绑定相关网络请求
 */
public class UserBindNetController extends BaseNetController {

    private static final String API_LOGIN = "/api/account/login";
    private static final String API_QUERY_USER = "/api/account/getUserInfo";
    private static final String API_BIND = "/api/account/bindWeixin";

    protected UserBindNetController(Context context) {
        super(context);
    }

    public void bindWx(String headImgUrl, String nickName,
                       String openId, String unionId,
                       Response.Listener<JSONObject> successListener,
                       Response.ErrorListener errorListener) {

        // If a put throws, the stack trace is printed and the request still goes out with the
        // fields added so far.
        JSONObject json = new JSONObject();
        try {
            json.put("headImgUrl", headImgUrl);
            json.put("nickName", nickName);
            json.put("openId", openId);
            json.put("unionId", unionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike WxBindNetController, which builds on getHost2, this bind path goes through
        // getNewUrl and the account service name.
        requestBuilder()
                .Url(getNewUrl(API_BIND))
                .Json(json)
                .Success(successListener)
                .Fail(errorListener)
                .Method(Request.Method.POST)
                .build()
                .request();
    }

    public void queryUserInfo(Response.Listener<JSONObject> successListener,
                       Response.ErrorListener errorListener) {
        // Sends a null JSON body; only the path differs from login.
        requestBuilder()
                .Url(getNewUrl(API_QUERY_USER))
                .Json(null)
                .Success(successListener)
                .Fail(errorListener)
                .Method(Request.Method.POST)
                .build()
                .request();
    }

    /**
     * 登陆接口
     */
    public void login(Response.Listener<JSONObject> successListener,
                      Response.ErrorListener errorListener) {
        requestBuilder()
                .Url(getNewUrl(API_LOGIN))
                .Json(null)
                .Success(successListener)
                .Fail(errorListener)
                .Method(Request.Method.POST)
                .build()
                .request();
    }

    @Override
    protected String getFunName() {
        return "commerce_account_service";
    }
}
