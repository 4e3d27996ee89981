/*
 * Loads and shows a CSJ mediation interstitial, template or plain, and reports its events to
 * IAdListener. The constructor fixes the display style and an aspect-ratio code from the position
 * config. Given an Activity, loadAfterInit creates the ad, attaches its event listener and passes
 * loadAfterConfigSuccess a load task sized to 90% of the screen width. A successful load does not
 * report onAdLoaded directly. Instead it starts DelayHandler, which checks isReady and retries
 * every 500 ms until it can report onAdLoaded; doShow shows a ready ad or restarts that polling,
 * and destroy stops it.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.ref.WeakReference;

/**
 * CSJ M聚合 模板插屏、插屏
 */
public class CsjMediationLoader4 extends BaseCsjMediationLoader {

    /**
     * Created in loadAfterInit on the load Activity; null until then, which isAdReady and destroy
     * test for.
     */
    private TTInterstitialAd mTTInterstitialAd;
    /**
     * Passed to setAdStyleType: 1 when the config uses a module (template), otherwise 2.
     */
    private int mAdDisplayStyle;
    /**
     * Aspect-ratio code from the config, read only by getAdHeight.
     */
    private int mAdStyle;
    public CsjMediationLoader4(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String activityId) {
        super(context, adSource, positionConfigItem, adListener, params, activityId);
        //判断广告是模版插屏还是插屏
        mAdDisplayStyle = positionConfigItem.isUseModule() ? 1 : 2;
        mAdStyle = positionConfigItem.getAdStyle();
    }

    @Override
    protected void loadAfterInit() {
        // Without an Activity this source fails at once: the next source is tried, the failure is
        // recorded and, in debug builds, the reason is toasted.
        if (loadActivity == null) {
            String error = "广告位 " + sceneAdId + " CSJ M聚合 模板插屏 不支持使用非Activity类型的context！";
            LogUtils.logi(AD_LOG_TAG, error);
            loadNext();
            loadFailStat(error);
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        mTTInterstitialAd = new TTInterstitialAd(loadActivity, positionId);
        // The event listener is attached before loading, so it covers whatever ad the load
        // produces.
        mTTInterstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {

            @Override
            public void onInterstitialShow() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader4 onAdShowed");
                // Records the serving network and its ad-unit id at display time.
                initRealSourceType(mTTInterstitialAd.getAdNetworkPlatformId(), mTTInterstitialAd.getAdNetworkRitId());
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onInterstitialAdClick() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader4 onAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialClosed() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader4 onAdClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader4 onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader4 onAdLeftApplication");
            }
        });

        Runnable loadFun = () -> {
            DisplayMetrics displayMetrics = SceneAdSdk.getApplication().getResources().getDisplayMetrics();
            // The width is 90% of the screen's width in pixels, truncated to int. For example, 1080
            // gives 972.
            int realWidth = (int) (displayMetrics.widthPixels * 0.9F);
            // Carries the template/plain style and the computed size; unknown style codes give a
            // height of 0.
            AdSlot adSlot = new AdSlot.Builder()
                    .setSupportDeepLink(true)
                    .setAdStyleType(mAdDisplayStyle)
                    .setImageAdSize(realWidth, getAdHeight(realWidth))
                    .build();

            mTTInterstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
                @Override
                public void onInterstitialLoadFail(AdError adError) {
                    String error = adError.code +"-"+ adError.message+ ", " + adError.thirdSdkErrorCode + ": " + adError.thirdSdkErrorMessage;
                    LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader4 loadFailStat " + error);
                    // Records the failure before handing over to the next source.
                    loadFailStat(error);
                    loadNext();
                }

                @Override
                public void onInterstitialLoad() {
                    // Readiness is confirmed through DelayHandler instead of here: sendCheckEvent
                    // posts an immediate check, and handleMessage reports onAdLoaded only once
                    // isReady holds. The null check covers a loader already destroyed before the
                    // load finished.
                    if (mDelayHandler != null) {
                        mDelayHandler.sendCheckEvent();
                    }
                }

            });
        };
        loadAfterConfigSuccess(loadFun);
    }

    // 广告样式 52: 1:1，53: 2:3，54: 3:2
    private int getAdHeight(int realWidth) {
        // Integer division happens before the multiply, so results round down: width 972 gives 972
        // for 52, 486*3 = 1458 for 53 and 324*2 = 648 for 54, and width 973 gives the same 1458
        // and 648. Any other code gives 0.
        if (mAdStyle == 52) {
            return realWidth;
        } else if (mAdStyle == 53) {
            return realWidth / 2 * 3;
        } else if (mAdStyle == 54) {
            return realWidth / 3 * 2;
        } else {
            return 0;
        }
    }

    /**
     * Initialised during construction; Handler's no-argument constructor binds it to the
     * constructing thread's Looper, which must therefore exist. destroy sets it to null, and the
     * null checks elsewhere then stop any new checks from being posted.
     */
    private DelayHandler mDelayHandler = new DelayHandler(this);

    /**
     * Called only from DelayHandler once the ad reports ready.
     */
    private void callbackOnAdLoaded() {
        LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader4 onAdLoaded");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private boolean isAdReady() {
        // False both before loadAfterInit has created the ad and while the SDK still reports it
        // not ready.
        return mTTInterstitialAd != null && mTTInterstitialAd.isReady();
    }

    @Override
    protected void doShow(Activity activity) {
        // A not-ready ad is not shown now; a delayed readiness check is scheduled instead, and
        // when it succeeds it reports onAdLoaded rather than showing the ad.
        if (isAdReady()) {
            mTTInterstitialAd.showAd(activity);
        } else {
            LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader4 mTTInterstitialAd is not ready");
            if (mDelayHandler != null){
                mDelayHandler.sendDelayEvent();
            }
        }
    }

    @Override
    public void destroy() {
        // Pending checks are removed and the handler dropped, so no further onAdLoaded can be
        // posted after destruction.
        super.destroy();
        if (mTTInterstitialAd != null) {
            mTTInterstitialAd.destroy();
        }
        if (mDelayHandler != null) {
            mDelayHandler.removeDelayEvent();
            mDelayHandler = null;
        }
    }

    /**
     * Runs the readiness polling on the loader's thread. It holds the loader through a
     * WeakReference, so queued messages do not keep a destroyed loader alive; once the loader has
     * been collected, a message is dropped and polling ends.
     */
    static final class DelayHandler extends Handler {
        /**
         * The only message code; the immediate and the delayed check share it, so removeDelayEvent
         * clears either one.
         */
        public static final int KEY_DELAY_EVENT = 1;
        private WeakReference<CsjMediationLoader4> mWeakReference;

        public DelayHandler(CsjMediationLoader4 loader) {
            mWeakReference = new WeakReference<>(loader);
        }

        final void sendCheckEvent() {
            sendEmptyMessage(KEY_DELAY_EVENT);
        }

        /**
         * Interval in milliseconds between readiness checks.
         */
        public final static int CHECK_DELAY_DURATION = 500;

        private void sendDelayEvent() {
            LogUtils.loge(null, "CsjMediationLoader4 mTTInterstitialAd delay check : " + CHECK_DELAY_DURATION + "ms");
            sendEmptyMessageDelayed(KEY_DELAY_EVENT, CHECK_DELAY_DURATION);
        }

        private void removeDelayEvent() {
            removeMessages(KEY_DELAY_EVENT);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            CsjMediationLoader4 csjMediationLoader4 = mWeakReference.get();
            if (csjMediationLoader4 != null) {
                // Re-posts itself every 500 ms for as long as the ad is not ready; only readiness,
                // removal in destroy or loss of the loader ends the loop.
                if (csjMediationLoader4.isAdReady()) {
                    csjMediationLoader4.callbackOnAdLoaded();
                } else {
                    sendDelayEvent();
                }
            }
        }
    }
}
