/*
 * Builds the two account requests, a GET to check status and a POST to restore, and passes their
 * replies straight to the caller's Volley listeners. Neither request sends a body.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;

import org.json.JSONObject;

public class AccountNetController extends BaseNetController {

    private final String TAG = "AccountNetController";

    protected AccountNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        // Base-class service name. Both requests below name "commerce_common_service" themselves
        // when they build their URLs.
        return "scenead_core_service";
    }

    protected void accountCheckStatus(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // Runs with no parameters.
        String url = getUrl("commerce_common_service", "/api/account/checkStatus");

        requestBuilder()
                .Url(url)
                .Success(success)
                .Fail(error)
                .Method(Request.Method.GET)
                .build().request();
    }

    protected void restoreAccount(Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String url = getUrl("commerce_common_service", "/api/account/restoreAccount");

        requestBuilder()
                .Url(url)
                .Success(success)
                .Fail(error)
                .Method(Request.Method.POST)
                .build().request();
    }

}
