/*
 * Loads one web page in an X5 WebView built in code. newInstance stores the launch JSON in the
 * fragment arguments, onCreate parses it into mParams, and onCreateView creates the WebView and
 * loads htmlUrl. The WebView exists only between onCreateView and onDestroyView. reloadUrl and
 * isCanBackPressed do nothing while the mWebView field is null, and the lifecycle overrides pass
 * resume, pause and destroy on to the WebView.
 */
package com.quavafen.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavafen.base.utils.GsonUtil;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the web page that its launch parameters (a LaunchParamsBean JSON) name, in an X5 WebView.
 */
public class WebFragment extends Fragment {

    /**
     * Argument key that newInstance writes and onCreate reads, so both must use this constant.
     */
    private static final String KEY_CONFIG = "config";

    /**
     * Null when the arguments held no usable JSON; every read checks for that.
     */
    private MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean mParams;
    private WebView mWebView;

    public static WebFragment newInstance(String configJson, int type) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONFIG, configJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was created without arguments, so it must come
        // from newInstance.
        mParams = GsonUtil.fromJson(requireArguments().getString(KEY_CONFIG),
                MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new WebView is made on every onCreateView, so a recreated view starts with an empty
        // history.
        mWebView = new WebView(requireContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page, not in a browser
        mWebView.setWebViewClient(new WebViewClient());
        // With no params or no htmlUrl the page stays blank until reloadUrl is called.
        if (mParams != null && mParams.getHtmlUrl() != null) {
            mWebView.loadUrl(mParams.getHtmlUrl());
        }
        return mWebView;
    }

    /**
     * Does nothing before the view exists or after onDestroyView has cleared mWebView.
     */
    public void reloadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Goes back in the page's history when this page takes over Back.
     *
     * @return true when it went back, so the screen must not close
     */
    public boolean isCanBackPressed() {
        if (mParams != null && mParams.isTakeOverBackPressed() && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after destroy makes reloadUrl and isCanBackPressed no-ops until the
        // next onCreateView.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
