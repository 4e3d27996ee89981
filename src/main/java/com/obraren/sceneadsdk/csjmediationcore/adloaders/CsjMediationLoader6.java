/*
 * Loads one ad through the mediation SDK's unified native API and shows it inside the banner
 * container supplied in params. loadAfterInit checks for the container and builds a slot asking
 * for a single 640x320 ad. When the ad arrives, it keeps the whole list, takes the first ad, wraps
 * it in CSJMediationNativeAd and attaches a listener that forwards clicks and shows to adListener
 * before reporting onAdLoaded. doShow needs a successful load first: express ads call render() and
 * are added to the container in onRenderSuccess, while other ads go to renderNativeView. destroy
 * releases every returned ad and drops the references.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.obraren.sceneadsdk.ad.data.result.CSJMediationNativeAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

/**
 * 渲染一个banner广告（单独使用）
 * 广告渲染到 banner 容器中
 */
public class CsjMediationLoader6 extends BaseCsjMediationLoader {

    /**
     * A new instance is created on each loadAfterInit call; its loadAd reports results to the
     * anonymous callback below.
     */
    private TTUnifiedNativeAd mNativeAd;
    /**
     * Set to the first ad of a non-empty result. doShow, isExpressAd and isVideoType read it, and
     * destroy resets it to null.
     */
    TTNativeAd mCurrentAd;
    final private int mAdDisplayStyle;
    /**
     * Holds the full returned list, even an empty one, so destroy can release each ad in it.
     */
    List<TTNativeAd> mAds;

    public CsjMediationLoader6(Context context, AdSource view, PositionConfigBean.PositionConfigItem adId, IAdListener adWorkerListener, AdWorkerParams loadParams, String adLogTag) {
        super(context, view, adId, adWorkerListener, loadParams, adLogTag);
        // 使用模块时样式为1，否则为2
        mAdDisplayStyle = (adId.isUseModule() ? 1 : 2);
    }

    @Override
    protected void loadAfterInit() {

        // The container is needed later, because onRenderSuccess adds the express view to it.
        // Without it the method only logs and returns, without requesting an ad.
        if (params == null || params.getBannerContainer() == null) {
            LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader6 banner container could not be null");
            return;
        }
        mNativeAd = new TTUnifiedNativeAd(context, positionId);
        // The slot is built and loadAd is called only inside the callback handed to
        // loadAfterConfigSuccess, so no request is made until that helper runs it.
        loadAfterConfigSuccess(() -> {
            AdSlot slot = new AdSlot.Builder().setTTVideoOption(generateDefaultVideoOption())
                    .setAdStyleType(mAdDisplayStyle)
                    .setSupportDeepLink(true)
                    .setImageAdSize(640, 320)
                    .setAdCount(1)
                    .build();
            mNativeAd.loadAd(slot, new TTNativeAdLoadCallback() {

                @Override
                public void onAdLoaded(List<TTNativeAd> list) {
                    // The list is stored before the empty check, so destroy also sees lists that
                    // were returned but not used.
                    mAds = list;
                    // A null or empty result counts as a failure: the reason is reported through
                    // loadFailStat and loadNext moves on.
                    if (list == null || list.size() == 0) {
                        LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader6 " + "广告成功返回但为空");
                        loadFailStat("广告成功返回但为空");
                        loadNext();
                        return;
                    }

                    LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onAdLoaded");
                    //拿到第一个广告，展示这个广告
                    mCurrentAd = list.get(0);

                    // 初始化真实的广告平台类型
                    initRealSourceType(mCurrentAd.getAdNetworkPlatformId(), mCurrentAd.getAdNetworkRitId());

                    // This must come after initRealSourceType, because the wrapper receives
                    // mRealSourceType as that call leaves it.
                    nativeAdData = new CSJMediationNativeAd(mCurrentAd, mRealSourceType, adListener);

                    // The SDK-reported express flag of the chosen ad decides which listener type
                    // is attached. Only the express listener receives render results.
                    if (isExpressAd()) {
                        mCurrentAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onAdShowFailed " + code + "," + msg);
                                if (adListener != null) {
                                    adListener.onAdShowFailed();
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onRenderSuccess");
                                // The view is taken from mCurrentAd, not from the callback
                                // argument. It is removed from any current parent first, because
                                // Android throws IllegalStateException when a View that already
                                // has a parent is added to another ViewGroup.
                                View adRealView = mCurrentAd.getExpressView();
                                if (adRealView.getParent() != null) {
                                    ((ViewGroup) adRealView.getParent()).removeView(adRealView);
                                }
                                // The container is looked up again here. params was checked only
                                // when loading began.
                                params.getBannerContainer().addView(adRealView);
                            }

                            @Override
                            public void onAdClick() {
                                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onAdClicked");
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdShow() {
                                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onAdShow");
                                if (adListener != null) {
                                    adListener.onAdShowed();
                                }
                            }
                        });
                    } else {
                        //这里是自渲染广告
                        mCurrentAd.setTTNativeAdListener(new TTNativeAdListener() {
                            @Override
                            public void onAdClick() {
                                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onAdClicked");
                                if (adListener != null) {
                                    adListener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdShow() {
                                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 onAdShow");
                                if (adListener != null) {
                                    adListener.onAdShowed();
                                }
                            }
                        });
                    }

                    //加载成功
                    if (adListener != null) {
                        // This is reported last, so nativeAdData and the ad listener are in place
                        // before anything reacts to the load.
                        adListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadedFial(AdError adError) {
                    // For example, code 1, message "fail", third-party code 2 and message "none"
                    // give "1-fail, 2: none".
                    String errorInfo = adError.code + "-" + adError.message + ", " + adError.thirdSdkErrorCode + ": " + adError.thirdSdkErrorMessage;
                    LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader6 loadFailStat " + errorInfo);
                    loadFailStat(errorInfo);
                    loadNext();
                }
            });
        });
    }


    /**
     * 渲染一个banner广告（单独使用）
     */
    @Override
    protected void doShow(Activity activity) {
        // 模板广告，渲染逻辑由sdk侧接管
        if (isExpressAd()) {
            // Express ads are only rendered here. They become visible when onRenderSuccess adds
            // the view, and if render fails, onRenderFail reports onAdShowFailed.
            LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 doShow isExpressAd");
            // trigger render
            mCurrentAd.render();

        } else {
            LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader6 doShow renderNativeView adMode : " + mCurrentAd.getAdImageMode());
            // The non-express path calls getAdImageMode directly, so mCurrentAd must be set before
            // doShow.
            renderNativeView(isVideoType());
        }
    }

    // 图片模式 5 和 15 为视频
    private boolean isVideoType() {
        // This returns false when no ad is loaded. It reads the mode twice, once for each value it
        // accepts.
        return mCurrentAd != null && (mCurrentAd.getAdImageMode() == 5 || mCurrentAd.getAdImageMode() == 15);
    }

    @Override
    protected boolean isVideo() {
        return isVideoType();
    }

    /**
     * This returns false before a successful load, which sends doShow into the non-express branch.
     */
    final boolean isExpressAd() {
        return mCurrentAd != null && mCurrentAd.isExpressAd();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Each ad in the list is destroyed, including unused ones after the first. The list is
        // then cleared and both references are nulled, so later isExpressAd and isVideo calls
        // return false.
        if (mAds != null && mAds.size() > 0) {
            for (TTNativeAd ad : mAds) {
                ad.destroy();
            }
        }
        if (mAds != null) {
            mAds.clear();
        }
        mAds = null;
        mCurrentAd = null;
    }
}
