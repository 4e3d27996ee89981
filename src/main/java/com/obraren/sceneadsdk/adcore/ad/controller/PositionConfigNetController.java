/*
 * Builds the ad-configuration requests as POSTs with a JSON body, sent to paths under
 * "commerce_adp_service" on the host from NetSeverUtils.getHost3. Each uses a Volley
 * DefaultRetryPolicy, and replies go unchanged to the caller's listeners, which
 * PositionConfigController parses.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位配置网络请求
 */
public class PositionConfigNetController extends BaseNetController {


    private final static String TAG = "AdNetController";

    public PositionConfigNetController(Context context) {
        super(context);
    }

    @Override
    protected String getNewUrl(String url) {
        //返回host3地址
        return NetSeverUtils.getUrl(NetSeverUtils.getHost3(), getFunName(), url);
    }

    @Override
    protected String getFunName() {
        return "commerce_adp_service";
    }


    public void fetchConfigRuleList(String posAdId, Response.Listener<JSONObject> success, Response.ErrorListener error) {

        // The only endpoint here that takes a parameter; its body is {"position": posAdId}.
        String url = getNewUrl("/api/ad/config/ruleList");
        try {
            JSONObject json = new JSONObject();
            json.put("position", posAdId);
            // DefaultRetryPolicy(30000, 3, 1.0f) means a 30 s first timeout and up to 3 retries.
            // Volley adds timeout × multiplier after each failure, so the tries wait 30, 60, 120
            // and 240 seconds.
            requestBuilder()
                    .Url(url)
                    .Json(json)
                    .Success(success)
                    .Fail(error)
                    .Method(Request.Method.POST)
                    .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f))
                    .build().request();
        } catch (JSONException e) {
            // If building the body fails, nothing is sent and neither listener is called.
            e.printStackTrace();
        }
    }

    public void fetchConfigPosList(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String url = getNewUrl("/api/ad/config/posList");
        // The body is an empty object; posList, preLoadList and globalConfig differ only in path.
        JSONObject json = new JSONObject();
        requestBuilder()
                .Url(url)
                .Json(json)
                .Success(success)
                .Fail(error)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f))
                .build().request();

    }

    public void fetchConfigPreLoadList(Response.Listener<JSONObject> success, Response.ErrorListener error) {

        String url = getNewUrl("/api/ad/config/preLoadList");
        JSONObject json = new JSONObject();
        requestBuilder()
                .Url(url)
                .Json(json)
                .Success(success)
                .Fail(error)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f))
                .build().request();

    }

    public void fetchConfigGlobalConfig(Response.Listener<JSONObject> success, Response.ErrorListener error) {

        String url = getNewUrl("/api/ad/config/globalConfig");
        JSONObject json = new JSONObject();
        requestBuilder()
                .Url(url)
                .Json(json)
                .Success(success)
                .Fail(error)
                .Method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(30000, 3, 1.0f))
                .build().request();
    }
}
