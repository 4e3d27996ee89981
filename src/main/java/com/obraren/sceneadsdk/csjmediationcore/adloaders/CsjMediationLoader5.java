/*
 * Loads a CSJ mediation template banner and places it in the banner container supplied by the
 * worker params, forwarding close, click and show events to IAdListener. loadAfterInit sets up the
 * banner view and its listener straight away, then hands the load task to loadAfterConfigSuccess.
 * doShow adds the loaded view to the container and destroy releases it.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerView;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * CSJ M聚合 模板banner
 */
public class CsjMediationLoader5 extends BaseCsjMediationLoader {

    /**
     * Created in loadAfterInit from the plain context, so unlike the full-screen and interstitial
     * loaders no Activity is required.
     */
    private TTBannerView mTTBannerView;

    public CsjMediationLoader5(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String activityId) {
        super(context, adSource, positionConfigItem, adListener, params, activityId);
    }

    @Override
    protected void loadAfterInit() {

        mTTBannerView = new TTBannerView(context, positionId);
        mTTBannerView.setRefreshTime(9999);
        // The banner may show its own close button; a close is forwarded as onAdClosed.
        mTTBannerView.setAllowShowCloseBtn(true);
        mTTBannerView.setTTAdBannerListener(new TTAdBannerListener() {
            @Override
            public void onAdOpened() {
                // Opened and left-application events are only logged.
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader5 onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader5 onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader5 onAdClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader5 onAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader5 onAdShow");
                // Records the serving network and its ad-unit id when the banner is shown.
                initRealSourceType(mTTBannerView.getAdNetworkPlatformId(),mTTBannerView.getAdNetworkRitId());
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }
        });

        Runnable loadFun = () -> {
            // Slot values are fixed here rather than read from the position config, including a
            // 300 by 150 image size.
            AdSlot adSlot = new AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setBannerSize(6)
                    .setImageAdSize(300, 150)
                    .build();
            mTTBannerView.loadAd(adSlot, new TTAdBannerLoadCallBack() {
                @Override
                public void onAdFailedToLoad(AdError adError) {
                    String error = adError.code +"-"+ adError.message+ ", " + adError.thirdSdkErrorCode + ": " + adError.thirdSdkErrorMessage;
                    LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader5 loadFailStat " + error);
                    // Records the failure, then moves on to the next source.
                    loadFailStat(error);
                    loadNext();
                }

                @Override
                public void onAdLoaded() {
                    LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader5 onAdLoaded");
                    if (adListener != null) {
                        // Load success is forwarded directly, with no readiness polling for
                        // banners.
                        adListener.onAdLoaded();
                    }
                }
            });
        };
        loadAfterConfigSuccess(loadFun);
    }


    @Override
    protected void doShow(Activity activity) {
        // The Activity argument is not used; the banner view is added to the container that the
        // worker params supply.
        params.getBannerContainer().addView(mTTBannerView.getBannerView());
    }

    @Override
    public void destroy() {
        // Base cleanup first, then the banner view is destroyed if it was created.
        super.destroy();
        if (mTTBannerView != null) {
            mTTBannerView.destroy();
        }
    }
}
