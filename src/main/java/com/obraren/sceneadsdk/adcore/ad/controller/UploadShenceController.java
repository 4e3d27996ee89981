/*
 * Singleton that reports statistics data through UploadShenceNetController.
 * updateUserActivityChannel uploads the channel as a user property and posts an UploadShenceEvent
 * on EventBus: 1 before the request, 2 on success, 3 on failure. doStatistics passes events
 * straight to the network class.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.event.UploadShenceEvent;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  神策工具上传统计事件工具类
 *
 */
public class UploadShenceController {

    public static final String TAG = "UploadShenceController";

    /**
     * 实例
     */
    private static volatile UploadShenceController sIns;

    /**
     * 网络控制类
     */
    private UploadShenceNetController mUploadShenceNetController;

    private Context mContext;

    private UploadShenceController(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mUploadShenceNetController = new UploadShenceNetController(context);

    }

    public static UploadShenceController getInstance(Context context) {
        if (sIns == null) {
            synchronized (UploadShenceController.class) {
                if (sIns == null) {
                    // Only the first caller's context is used.
                    sIns = new UploadShenceController(context);
                }
            }
        }

        return sIns;
    }

    /**
     * 用户渠道号上传
     */
    public void updateUserActivityChannel(String channel) {



        // Posted before the body is built, so subscribers get 1 even if building the body fails
        // and no 2 or 3 ever follows.
        EventBus.getDefault().post(new UploadShenceEvent(1));
        try {
            JSONObject jsonObject = new JSONObject();
            // After sendPropData wraps it, the body sent is
            // {"params":{"activity_channel":channel}}.
            jsonObject.put("activity_channel", channel);
            mUploadShenceNetController.sendPropData(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    EventBus.getDefault().post(new UploadShenceEvent(2));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    EventBus.getDefault().post(new UploadShenceEvent(3));
                }
            });
        } catch (JSONException e) {
            LogUtils.loge(TAG, e);
            e.printStackTrace();
        }

    }


    public void doStatistics(String eventName, JSONObject params){
        // Does not post any EventBus event; the result is only logged.
        mUploadShenceNetController.doStatistics(eventName, params);
    }



}
