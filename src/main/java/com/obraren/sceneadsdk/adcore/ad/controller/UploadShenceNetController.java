/*
 * Builds POST requests for the "scenead_shence_service" function. sendPropData uploads user
 * properties and reports back to the caller's listeners, while doStatistics uploads a named event
 * and only logs whether it succeeded. Both wrap the caller's JSON under a "params" key.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.JSONUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  神策统计上传类
 *
 */
public class UploadShenceNetController extends BaseNetController {
    private final String TAG = "UploadShenceNetController";

    protected UploadShenceNetController(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "scenead_shence_service";
    }

    /**
     * 发送用户属性数据
     */
    protected void sendPropData(JSONObject params, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String url = getUrl("/api/common/uploadShenceUserProperty");

        try {
            JSONObject json = new JSONObject();
            // The caller's object is nested, giving {"params": params}.
            json.put("params", params);
            requestBuilder()
                    .Url(url)
                    .Json(json)
                    .Success(success)
                    .Fail(error)
                    .Method(Request.Method.POST)
                    .build()
                    .request();
        } catch (JSONException e) {
            // If building the body fails, no request is sent and neither listener is called.
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * 上传统计事件
     */
    public void doStatistics(final String event, final JSONObject data) {

        try {

            JSONObject params = new JSONObject();
            params.put("eventName", event);
            // Null data is sent as an empty object, so doStatistics("x", null) sends
            // {"eventName":"x","params":{}}.
            params.put("params", data == null ? new JSONObject() : data);

            String url = getUrl("/api/common/uploadShenceData");

            new DefaultRetryPolicy(2500, 3, 1.0f);

            // The whole body is logged at debug level before it is sent.
            LogUtils.logd("上传统计", JSONUtils.formatJson(params.toString()));

            // No retryPolicy is set on this builder, so the builder's default applies.
            requestBuilder()
                    .Json(params)
                    .Url(url)
                    .Method(Request.Method.POST)
                    .Success(stringContentDto -> Log.d("神策事件成功", "神策事件" + event + "上传成功"))
                    .Fail(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("神策事件失败", "神策事件" + event + "上传失败");
                        }
                    })
                    .build()
                    .request();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
