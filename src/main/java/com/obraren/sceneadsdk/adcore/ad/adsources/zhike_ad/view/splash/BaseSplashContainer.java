/*
 * Inflates a subclass layout with no parent and has the subclass bind its views during
 * construction. Callers take the root view and drive the skip button, banner and countdown through
 * the abstract accessors.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

/**
 * 开屏广告视图基类
 */
public abstract class BaseSplashContainer {

    private final View inflate;

    public BaseSplashContainer(Context context) {
        // With no parent, the layout_ attributes on the layout's root element are not applied.
        inflate = LayoutInflater.from(context).inflate(getLayResId(), null, false);
        initView();
    }

    protected abstract void initView();

    protected <T extends View> T finViewById(int id) {
        if (inflate == null) {
            return null;
        }
        return inflate.findViewById(id);
    }

    public View getContainer() {
        return inflate;
    }

    @LayoutRes
    protected abstract int getLayResId();

    public abstract View getSkipBtn();

    public abstract ImageView getBannerIv();

    public abstract void updateCountdown(int diff);
}
