/*
 * Turns the outcome of a WeChat login into a JSON reply for a web completion handler. On success,
 * it binds the user info to the account through WxBindManager and passes the serialized bind
 * result to the handler. On failure, it sends a failed WxBindResult with code -1 and the cause as
 * its message.
 */
package com.obraren.sceneadsdk.base.wx;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.web.CompletionHandlerWrapper;

public class DefaultWxLoginListener implements IWxLoginResultCallback {

    private final CompletionHandlerWrapper mCompletionHandler;

    public DefaultWxLoginListener(CompletionHandlerWrapper completionHandler) {
        mCompletionHandler = completionHandler;
    }

    @Override
    public void onLoginSuccess(WxUserInfo wxUserInfo) {
        // If no login callback is registered with the scene ad service, or the user info is null,
        // nothing is bound and the handler is never completed.
        if (ModuleService.getService(IModuleSceneAdService.class).getWxLoginCallback() != null && wxUserInfo != null) {
            //发送微信绑定请求
            WxBindManager.getInstance().bindWeChatInfoToAccount(wxUserInfo,  bindResult -> {
                if (mCompletionHandler != null) {
                    mCompletionHandler.complete(JSON.toJSONString(bindResult));
                }
            });
        }
    }

    @Override
    public void onLoginFail(String cause) {
        LogUtils.loge(null , "wx login fail : " + cause);
        if (mCompletionHandler != null) {
            WxBindResult result = new WxBindResult();
            result.setSuccess(false);
            result.setCode(-1);
            result.setMsg(cause);
            result.setData(null);
            mCompletionHandler.complete(JSON.toJSONString(result));
        }
    }
}
