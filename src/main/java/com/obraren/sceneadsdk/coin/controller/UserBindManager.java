/*
 * Handles account login, user info lookup and WeChat binding for the coin module, parsing each
 * JSON reply into a WxUserLoginResult. The login reply and the latest bind reply are cached in
 * mWxUserInfo, so later loginByAdHead calls answer from memory. mIsWxBind follows the bind flag in
 * those replies, so bindWeChat skips the request once the account is bound. The result of a login
 * also sets the login state in DeviceActivateManagement.
 */
package com.obraren.sceneadsdk.coin.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManagement;

/**
 * 微信绑定管理类
 */
public class UserBindManager {

    private final UserBindNetController mNetController;

    /**
     * Taken from the bind flag of the login reply; a bind reply only ever sets it to true, never
     * back to false.
     */
    private boolean mIsWxBind;

    /**
     * The last parsed login or bind reply; while it is non-null, loginByAdHead makes no request.
     */
    private WxUserLoginResult mWxUserInfo;

    public UserBindManager(Context context) {
        this.mNetController = new UserBindNetController(context);
    }

    /**
     * 登录接口
     * @param listener-回调监听
     * @param errorListener-失败回调
     */
    public void loginByAdHead(Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener) {
        // A cached result is returned without a request, and the device login state is not touched
        // again.
        if (this.mWxUserInfo != null) {
            if (listener != null) {
                listener.onResponse(this.mWxUserInfo);
            }
            return;
        }

        mNetController.login(object -> {
            // If parsing gives null, the cache stays empty, so the next call tries again, and the
            // listener receives null.
            mWxUserInfo = JSON.parseObject(object.toString(), WxUserLoginResult.class);

            // Login state and the bind flag are updated when parsing succeeded, with or without a
            // listener.
            if (mWxUserInfo != null) {
                DeviceActivateManagement.getInstance().hasLogin(true);
                mIsWxBind = mWxUserInfo.isBindWeixinFlag();
            }
            if (listener != null) {
                listener.onResponse(mWxUserInfo);
            }
        } , error -> {
            // Any login error marks the device as not logged in, whether or not an errorListener
            // is given.
            DeviceActivateManagement.getInstance().hasLogin(false);
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        });
    }

    /**
     * Leaves the cache and the bind flag alone; each call makes a fresh request. The error is
     * logged only when an errorListener is given.
     */
    public void queryUserInfo(Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener) {
        mNetController.queryUserInfo(object -> {
            if (listener != null) {
                listener.onResponse(JSON.parseObject(object.toString(), WxUserLoginResult.class));
            }
        } , error -> {
            if (errorListener != null) {
                LogUtils.logw(null , "queryWxUserInfo error : " +
                        error.getMessage());
                errorListener.onErrorResponse(error);
            }
        });
    }

    public void bindWeChatInfoToAccount(WxLoginResult result, Response.Listener<WxUserLoginResult> listener, Response.ErrorListener errorListener) {
        if (result == null) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError("接口请求参数为空"));
            }
            return;
        }
        // Nickname and avatar stay empty strings when the login result carries no user info.
        String nickname = "";
        String avatar = "";
        WxLoginResult.UserInfo userInfo = result.getUserInfo();
        if (userInfo != null) {
            nickname = userInfo.getNickName();
            avatar = userInfo.getIconUrl();
        }

        //开始绑定
        mNetController.bindWx(avatar, nickname, result.getOpenId(), result.getUnionId(), object -> {
                    LogUtils.logi(null , "bindWeChatInfoToAccount response : " + object);

                    // The bind reply replaces the cached login result, so a later loginByAdHead
                    // returns this reply.
                    mWxUserInfo = JSON.parseObject(object.toString(), WxUserLoginResult.class);
                    if (mWxUserInfo != null && mWxUserInfo.isBindWeixinFlag()) {
                        mIsWxBind = true;
                    }
                    if (listener != null) {
                        listener.onResponse(mWxUserInfo);
                    }
                } ,
                error -> {
                    LogUtils.loge(null , "bindWeChatInfoToAccount fail : " + error.getMessage());
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                });
    }

    /**
     * Sends a bind request with no callbacks to the caller; the only effects are updates to the
     * cache and the bind flag. It does nothing when the account is already bound.
     */
    public void bindWeChat(String headImgUrl, String nickName,
                                              String openId, String unionId) {

        if (mIsWxBind) {
            LogUtils.logi(null , "bindWeChat : 已绑定过");
            return;
        }

        mNetController.bindWx(headImgUrl, nickName, openId, unionId, object -> {
                    LogUtils.logi(null , "bindWeChat response : " + object);

                    mWxUserInfo = JSON.parseObject(object.toString(), WxUserLoginResult.class);
                    if (mWxUserInfo != null && mWxUserInfo.isBindWeixinFlag()) {
                        mIsWxBind = true;
                    }
                } ,
                error -> {
                    LogUtils.loge(null , "bindWeChat fail : " + error.getMessage());
                });
    }

    public boolean isWxBind() {
        return mIsWxBind;
    }

    public WxUserLoginResult getWxUserInfo() {
        return mWxUserInfo;
    }
}
