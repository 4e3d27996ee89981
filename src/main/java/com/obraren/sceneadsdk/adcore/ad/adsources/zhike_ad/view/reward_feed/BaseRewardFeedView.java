/*
 * Inflates a layout chosen by the subclass, sized by the root page's container, then lets the
 * subclass bind its views, all from the constructor; getContainer returns that view for the caller
 * to attach.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.reward_feed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class BaseRewardFeedView implements IRewardFeedView {

    protected IRootPage mRootPage;
    protected View mInflateView;

    BaseRewardFeedView(IRootPage rootPage) {
        mRootPage = rootPage;
        mInflateView = LayoutInflater.from(rootPage.getContext()).inflate(getLayId(), rootPage
                .getContainerView(), false);
        // This runs before the subclass's field initializers, so any field set in initView must
        // not have an initializer, or it is reset afterwards.
        initView();
    }

    protected <T extends View> T finViewById(@IdRes int resId) {
        if (mInflateView == null) {
            return null;
        }
        return mInflateView.findViewById(resId);
    }

    @Override
    public View getContainer() {
        return mInflateView;
    }

    @LayoutRes
    protected abstract int getLayId();

    protected abstract void initView();

    @Override
    public void destroy() {
        mRootPage = null;
    }
}
