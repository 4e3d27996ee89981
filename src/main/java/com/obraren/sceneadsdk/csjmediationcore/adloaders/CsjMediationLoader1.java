/*
 * Loads and shows a mediation splash ad. loadAfterInit needs the Activity resolved by the base
 * class; without one it records a failure and calls loadNext. Otherwise it creates a TTSplashAd
 * for positionId, attaches show and click listeners, and loads with a 1080x1920 image size and the
 * TIME_OUT value. A successful load notifies adListener, while a failure or timeout records the
 * error and calls loadNext. doShow then renders the ad into the banner container from params, and
 * destroy releases the splash ad after the base cleanup.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 穿山甲聚合 -- 开屏广告
 *
 */
public class CsjMediationLoader1 extends BaseCsjMediationLoader {

    /**
     * Timeout value passed to loadAd.
     */
    public static final int TIME_OUT = 3000;

    /**
     * Created in loadAfterInit and still null if loading was refused, which doShow and destroy
     * check for.
     */
    private TTSplashAd mSplashAd;

    public CsjMediationLoader1(Context context, AdSource ad, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParams, String sceneAdId) {
        super(context, ad, positionConfigItem, adListener, adParams, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // Splash loading needs an Activity. The failure is passed on with loadNext before
        // loadFailStat, and a Toast appears only in debug mode.
        if (loadActivity == null) {
            String errorMsg = "广告位 " + sceneAdId + " CSJ M聚合 开屏 不支持使用非Activity类型的context！";
            LogUtils.logi(AD_LOG_TAG, errorMsg);
            loadNext();
            loadFailStat(errorMsg);
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " " + errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        AdSlot adslot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(1080, 1920)
                .build();

        mSplashAd = new TTSplashAd(loadActivity, positionId);
        mSplashAd.setTTAdSplashListener(new TTSplashAdListener() {
            @Override
            public void onAdClicked() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader1 onAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader1 onAdShow");
                // The serving network is known only once the ad is shown, so the real source type
                // is resolved here before adListener hears onAdShowed.
                initRealSourceType(mSplashAd.getAdNetworkPlatformId(), mSplashAd.getAdNetworkRitId());
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onAdSkip() {
                // Both skip and dismiss report onAdClosed to adListener.
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader1 onAdClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdDismiss() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader1 onAdClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });

        mSplashAd.loadAd(adslot, new TTSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                // The error text joins the mediation and third-party errors; for example, code 1,
                // message "a", third code 2 and message "b" give "1-a, 2 : b".
                String errorMessage = adError.code + "-" + adError.message + ", "
                        + adError.thirdSdkErrorCode + " : " + adError.thirdSdkErrorMessage;
                LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader1 onAdFail " + errorMessage);
                loadFailStat(errorMessage);
                loadNext();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader1 onAdLoaded ");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadTimeout() {
                LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader1 onAdFail " + "onAdLoadTimeout");
                loadFailStat("onAdLoadTimeout");
                loadNext();
            }
        }, TIME_OUT);

    }

    @Override
    protected void doShow(Activity activity) {
        // Showing needs a banner container in params; without one the attempt is recorded through
        // loadFailStat and nothing is shown.
        if (params != null && params.getBannerContainer() != null) {
            if (mSplashAd != null) {
                mSplashAd.showAd(params.getBannerContainer());
            }
        } else {
            loadFailStat("CSJ 聚合开屏广告 展示需要设置一个广告容器");
            LogUtils.loge(AD_LOG_TAG, "params.getBannerContainer() could not be null");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Null when the load was refused for lack of an Activity.
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
    }

}
