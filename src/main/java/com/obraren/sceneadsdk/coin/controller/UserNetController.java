/*
 * Sends the coin requests for UserController: fetch user coin info (GET), add coins (POST) and
 * subtract coins (PUT). Each goes to a path under the service name from getFunName, through the
 * base class getUrl. Each method builds its JSON body and hands the Volley listeners to the
 * request builder. Any exception thrown while building or sending is logged and not passed on to
 * the caller.
 */
package com.obraren.sceneadsdk.coin.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 金币网络处理类
 */
public class UserNetController extends BaseNetController{

    /**
     * Uses the simple name of the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    public UserNetController(Context context){
        super(context);
    }

    /**
     * 请求用户个人信息接口
     */
    public void getUserInfo(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        // An empty JSON body goes with the GET; the path alone selects the data.
        String url =  getUrl("/api/userCoin");
        try {
            JSONObject json = new JSONObject();
            requestBuilder()
                    .Url(url)
                    .Json(json)
                    .Success(successListener)
                    .Fail(errorListener)
                    .Method(Request.Method.GET)
                    .build().request();
        } catch (Exception e){
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * 请求新增用户金币
     * @param businessType 业务类型
     * @param coinCount 金币数量，大于0时才上传
     * @param reason 描述
     *
     */
    public void addCoin(int businessType , int coinCount, String reason, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url =  getUrl("/api/userCoin/addNew");
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("businessType", businessType);
            // coinCount is left out when it is 0 or negative; for example, addCoin(10036, 0, ...)
            // sends only businessType and reason.
            if (coinCount > 0) {
                jsonParams.put("coinCount", coinCount);
            }
            jsonParams.put("reason", reason);
            requestBuilder()
                    .Url(url)
                    .Json(jsonParams)
                    .Success(successListener)
                    .Fail(errorListener)
                    .Method(Request.Method.POST)
                    .build().request();
        } catch (Exception e){
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * 请求减少用户金币
     * @param businessType 类型
     * @param coinCount 金币数量
     * @param reason 描述
     */
    public void subtractCoin(int businessType , int coinCount, String reason, Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        String url =  getUrl("/api/userCoin/subtract");
        try {
            JSONObject json = new JSONObject();
            json.put("businessType", businessType);
            // Unlike addCoin, the count is always sent, even when it is 0.
            json.put("coinCount", coinCount);
            json.put("reason", reason);
            requestBuilder()
                    .Url(url)
                    .Json(json)
                    .Success(successListener)
                    .Fail(errorListener)
                    .Method(Request.Method.PUT)
                    .build().request();
        } catch (Exception e){
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    protected String getFunName() {
        return "scenead_core_service";
    }
}
