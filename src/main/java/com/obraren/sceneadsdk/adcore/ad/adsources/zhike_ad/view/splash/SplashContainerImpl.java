/*
 * Binds a banner image, a countdown label and a skip button from one fixed splash layout, and
 * prints the countdown as whole seconds with an s suffix.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.splash;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

public class SplashContainerImpl extends BaseSplashContainer {


    private ImageView mBannerV;

    private TextView mCountdownTv;

    private View mSkipBtn;

    SplashContainerImpl(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        // This is called from the superclass constructor, before this class's own construction, so
        // these fields must keep no initializers.
        mBannerV = finViewById(R.id.banner);
        mCountdownTv = finViewById(R.id.countdown_tv);
        mSkipBtn = finViewById(R.id.skip_btn);
    }

    @Override
    protected int getLayResId() {
        return R.layout.scenesdk_zhike_ad_splsh_layout_1;
    }

    public View getSkipBtn() {
        return mSkipBtn;
    }

    public ImageView getBannerIv() {
        return mBannerV;
    }


    @Override
    public void updateCountdown(int diff) {
        if (mCountdownTv != null) {
            // A diff of 5 shows as "5s".
            mCountdownTv.setText(String.format("%ds", diff));
        }
    }

}
