package com.quavafen.base.provider;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quavafen.base.callback.MallCallback;
import com.quavafen.base.data.LoadDataCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * What the app module offers the other modules (ARouter provider /main/provider/MainService).
 */
public interface IMainService extends IProvider {

    /**
     * These methods are reached through ARouter, so ARouter.init must have run before any caller
     * looks the service up.
     */
    void fetchConfigInfo(MallCallback callback);

    void fetchCasarConfigInfo(MallCallback callback);

    /**
     * Opens the page of an action JSON.
     */
    void comSkip(Context mContext, String dataverinfo);

    void comSkipwithWebview(Context mContext, String dataverinfo, WebView myWebview);

    void comSkip4Casar(Context mContext, String dataverinfo);

    /**
     * Asks the user to rate the app, with the texts of the JSON.
     */
    void goGoodComment(FragmentManager fragmentManager, String json);

    void getUserInfo(String token, LoadDataCallback Callback);
}
