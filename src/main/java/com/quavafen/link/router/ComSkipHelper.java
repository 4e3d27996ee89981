package com.quavafen.link.router;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.tencent.smtt.sdk.WebView;

/**
 * Opens the page of an action JSON for the other modules (MainService.comSkip*).
 */
public class ComSkipHelper {

    private final Activity mActivity;

    public ComSkipHelper(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * For a caller without a screen: the page opens on the app's top screen.
     */
    public ComSkipHelper(boolean onTopActivity) {
        // With false there is no screen: mActivity stays null, and commonLaunch hands that null to
        // ActionRouter.
        mActivity = onTopActivity ? ActivityStackManager.getInstance().getTopActivity() : null;
    }

    public void commonLaunch(String dataverinfo) {
        new ActionRouter(mActivity).route(dataverinfo);
    }

    /**
     * Loads the action's page in the given WebView.
     */
    public void commonLaunchwithWebview(String dataverinfo, WebView webView) {
        MainTab4Caesar.ItemsBean.ActionBean action = ActionRouter.parse(dataverinfo);
        // Null when ActionRouter.parse yields no action; the WebView then keeps its current page.
        if (action != null) {
            webView.loadUrl(action.getLaunchParams().getHtmlUrl());
        }
    }

    /**
     * Same route as commonLaunch; both entry points open the page identically.
     */
    public void commonLaunch4Casar(String dataverinfo) {
        commonLaunch(dataverinfo);
    }
}
