/*
 * Fetches the notification config over the network and turns the JSON reply into a
 * NotificationBean for the caller. A lazily created singleton owns one NotificationNetController.
 * getNotificationConfig wraps that controller's Volley callbacks and reports the outcome through
 * NetRequestNotify.
 */
package com.obraren.sceneadsdk.keeplive.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.NetRequestNotify;
import com.obraren.sceneadsdk.keeplive.data.NotificationBean;

import org.json.JSONObject;

/**
 * 通知控制器
 */

public class NotificationController {
	private final NotificationNetController mNetController;
	private Context mContext;
	private static volatile NotificationController sIns;

	/**
	 * 通知控制器
	 *
	 * @param context 上下文
	 */
	private NotificationController(Context context) {
		mContext = context.getApplicationContext();
		mNetController = new NotificationNetController(mContext);
	}

	/**
	 * 获取通知控制器控制器实例
	 *
	 * @param context 上下文
	 * @return 实例
	 */
	public static NotificationController getIns(Context context) {
		// Double-checked lock on a volatile field; the context from the first caller is the one
		// kept.
		if (sIns == null) {
			synchronized (NotificationController.class) {
				if (sIns == null) {
					sIns = new NotificationController(context);
				}
			}
		}
		return sIns;
	}

    public void getNotificationConfig(final ICommonRequestListener<NotificationBean> listener) {
        mNetController.getNotificationConfig(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole response is parsed into the bean. This happens even when listener is
                // null, and the result is then dropped.
                NotificationBean notificationBean = JSON.parseObject(response.toString(), NotificationBean.class);
                if (listener == null) {
                    return;
                }
                // A null parse result is reported as an error with "数据为空" instead of being passed
                // on as a success.
                if (notificationBean == null) {
                    NetRequestNotify.error(listener, "数据为空");
                } else {
                    NetRequestNotify.success(listener, notificationBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener == null) {
                    return;
                }
                // Network failures pass the Volley message through unchanged.
                NetRequestNotify.error(listener, volleyError.getMessage());
            }
        });
    }

}
