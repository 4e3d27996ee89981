/*
 * Binds WeChat user info to the current account through WxBindNetController and reports the
 * outcome to a Volley listener as a WxBindResult. A flag remembers a successful bind, so later
 * calls get a failure result without a request. Network errors are also turned into results, so
 * every path that has a listener ends in onResponse.
 */
package com.obraren.sceneadsdk.base.wx;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.BaseApplicationProxy;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 微信绑定管理类
 */
public class WxBindManager {

    private final WxBindNetController mNetController;
    /**
     * Created on the first getInstance call with the application context from
     * BaseApplicationProxy.
     */
    private static WxBindManager sInstance;

    private boolean mIsWxBind;

    public static WxBindManager getInstance() {
        if (sInstance == null) {
            sInstance = new WxBindManager(BaseApplicationProxy.getContext());
        }
        return sInstance;
    }

    public WxBindManager(Context context) {
        this.mNetController = new WxBindNetController(context);
        this.mIsWxBind = false;
    }

    public void bindWeChatInfoToAccount(WxUserInfo result , Response.Listener<WxBindResult> listener) {
        // Null input and an earlier successful bind both answer with code -1 at once, without a
        // request.
        if (result == null) {
            if (listener != null) {
                WxBindResult bindResult = new WxBindResult();
                bindResult.setCode(-1);
                bindResult.setMsg("接口请求参数为空");
                bindResult.setSuccess(false);
                listener.onResponse(bindResult);
            }
            return;
        }

        if (mIsWxBind) {
            if (listener != null) {
                WxBindResult bindResult = new WxBindResult();
                bindResult.setCode(-1);
                bindResult.setMsg("已经绑定过了，请勿重复绑定");
                bindResult.setSuccess(false);
                listener.onResponse(bindResult);
            }
            return;
        }

        //开始绑定
        mNetController.bindWx(result.getIconUrl(), result.getNickName(), result.getOpenId(), result.getUnionId(), object -> {
                    LogUtils.logi(null , "bindWeChatInfoToAccount response : " + object);

                    // Only a server code of 0 sets success and the bind flag; any other code
                    // passes the parsed result to the listener unchanged, and that result may be
                    // null.
                    WxBindResult wxBindResult = JSON.parseObject(object.toString(), WxBindResult.class);
                    if (wxBindResult != null && wxBindResult.getCode() == 0) {
                        wxBindResult.setSuccess(true);
                        mIsWxBind = true;
                    }
                    if (listener != null) {
                        listener.onResponse(wxBindResult);
                    }
                } ,
                error -> {
                    if (listener != null) {
                        WxBindResult resultBean = new WxBindResult();
                        resultBean.setSuccess(false);
                        // The HTTP status is used when a response exists; a code still at 0
                        // becomes -1, so a failure never reports 0. For example, a reply with
                        // status 500 gives 500.
                        if (error.networkResponse != null) {
                            resultBean.setCode(error.networkResponse.statusCode);
                        }
                        if (resultBean.getCode() == 0) {
                            resultBean.setCode(-1);
                        }
                        resultBean.setMsg(error.getMessage());
                        listener.onResponse(resultBean);
                    }
                    LogUtils.loge(null , "bindWeChatInfoToAccount fail : " + error.getMessage());
                });
    }

    public boolean isWxBind() {
        return mIsWxBind;
    }
}
