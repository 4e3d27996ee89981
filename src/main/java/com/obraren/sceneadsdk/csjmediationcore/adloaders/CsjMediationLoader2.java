/*
 * Loads and shows a mediation rewarded video ad. loadAfterInit creates a TTRewardAd, builds a
 * muted load task and the show-time listener, then hands the task to loadAfterConfigSuccess so the
 * request waits for the SDK config. adListener hears onAdLoaded only after the video is cached; a
 * load failure records the error and moves on with loadNext. doShow passes the stored listener to
 * showRewardAd, whose callbacks resolve the real source on show and pass reward, completion, skip
 * and close events to adListener.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 穿山甲聚合 -- 激励视频广告
 *
 */
public class CsjMediationLoader2 extends BaseCsjMediationLoader {

    public static final int TIME_OUT = 3000;

    private TTRewardAd mRewardAd;
    /**
     * Built in loadAfterInit and reused by doShow, so doShow depends on loadAfterInit having run.
     */
    private TTRewardedAdListener mTTRewardedAdListener;

    public CsjMediationLoader2(Context context, AdSource ad, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParams, String sceneAdId) {
        super(context, ad, positionConfigItem, adListener, adParams, sceneAdId);
    }

    @Override
    protected boolean isVideo() {
        // Marks this loader to AdLoader as a video format.
        return true;
    }

    @Override
    protected void loadAfterInit() {
        mRewardAd = new TTRewardAd(context, positionId);

        // Wrapped in a Runnable so it can run at once or later from the config callback; it uses
        // mRewardAd, which is assigned just above.
        final Runnable runnable = () -> {
            // This option is muted with an AdMob app volume of 0 and is passed to
            // generateDefaultVideoAdSlot in place of generateDefaultVideoOption.
            TTVideoOption option = new TTVideoOption.Builder()
                    .setMuted(true)
                    .setAdmobAppVolume(0f)
                    .build();
            mRewardAd.loadRewardAd(generateDefaultVideoAdSlot(option), new TTRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    String errorMessage = adError.code + "-" + adError.message + ", "
                            + adError.thirdSdkErrorCode + ": " + adError.thirdSdkErrorMessage;
                    LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader2 loadFailStat " + errorMessage);
                    loadFailStat(errorMessage);
                    loadNext();
                }

                @Override
                public void onRewardVideoAdLoad() {
                    LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onAdLoaded");
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onRewardVideoCached");
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            });
        };

        mTTRewardedAdListener = new TTRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onAdShowed");
                // The serving network is known only at show time, so the real source type is
                // resolved before adListener hears onAdShowed.
                initRealSourceType(mRewardAd.getAdNetworkPlatformId(), mRewardAd.getAdNetworkRitId());
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onRewardClick() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onAdClosed");
                // Each close reports onRewardFinish and then onAdClosed, whether or not
                // onRewardVerify fired.
                if (adListener != null) {
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onVideoComplete");
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoError() {
                // Video errors are only logged; adListener is not told about them.
                LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader2 onVideoError");
            }


            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onRewardFinish");
                if (adListener != null) {
                    // Reward verification is the only callback that reports onStimulateSuccess.
                    adListener.onStimulateSuccess();
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader2 onSkippedVideo");
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }
        };

        // The load request goes out now or when the SDK config arrives; both the task and the show
        // listener are already built by then.
        loadAfterConfigSuccess(runnable);
    }

    @Override
    protected void doShow(Activity activity) {
        // Uses the listener built in loadAfterInit, so the show callbacks reach adListener.
        mRewardAd.showRewardAd(activity, mTTRewardedAdListener);
    }


    @Override
    public void destroy() {
        super.destroy();
        // Releases the reward ad after the base class has unregistered any pending config
        // callback.
        if (mRewardAd != null) {
            mRewardAd.destroy();
        }
    }
}
