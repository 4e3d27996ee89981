/*
 * Loads and shows a full-screen video ad through the CSJ mediation SDK and passes its callbacks on
 * to the shared IAdListener. loadAfterInit needs an Activity. Without one it reports failure and
 * moves on to the next source. With one it creates the ad object, builds a load task and a show
 * listener, and hands the task to loadAfterConfigSuccess. doShow later plays the loaded ad with
 * that listener, so it depends on loadAfterInit having run first, and destroy releases the SDK ad
 * object.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * CSJ M聚合 全屏视频
 */
public class CsjMediationLoader3 extends BaseCsjMediationLoader {

    /**
     * Created in loadAfterInit only when an Activity is available; it stays null otherwise, which
     * destroy checks for.
     */
    private TTFullVideoAd mVideoAd;
    /**
     * Built in loadAfterInit next to the load task but only attached when doShow calls showFullAd,
     * so show, click, close and playback events come only from a displayed ad.
     */
    private TTFullVideoAdListener mVideoAdListener;

    public CsjMediationLoader3(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams params, String activityId) {
        super(context, adSource, positionConfigItem, adListener, params, activityId);
    }

    @Override
    protected void loadAfterInit() {
        // The full-screen video object is built on an Activity, so a non-Activity context ends
        // this source at once: the next source is tried, the failure is recorded, and in debug
        // builds the reason is also shown as a toast.
        if (loadActivity == null) {
            String error = "广告位 " + sceneAdId + " CSJ M聚合 全屏视频 不支持使用非Activity类型的context！";
            LogUtils.logi(AD_LOG_TAG, error);
            loadNext();
            loadFailStat(error);
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Created eagerly here; both the deferred load task and the show listener read this field.
        mVideoAd = new TTFullVideoAd(loadActivity, portionId);
        // Wrapped in a Runnable rather than run here; loadAfterConfigSuccess decides when it
        // executes.
        Runnable loadFun = () -> {
            mVideoAd.loadFullAd(generateDefaultVideoAdSlot(generateDefaultVideoOption()), new TTFullVideoAdLoadCallback() {

                @Override
                public void onFullVideoLoadFail(AdError adError) {
                    // Joins the mediation code and message with the underlying network's own code
                    // and message, giving a string shaped like "code-message, thirdCode:
                    // thirdMessage" for the log and the failure statistic.
                    String error = adError.code +"-"+ adError.message+ ", " + adError.thirdSdkErrorCode + ": " + adError.thirdSdkErrorMessage;
                    LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader3 loadFailStat " + error);
                    // Records the failure before falling through to the next ad source.
                    loadFailStat(error);
                    loadNext();
                }

                @Override
                public void onFullVideoAdLoad() {
                    LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onAdLoaded");
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }

                @Override
                public void onFullVideoCached() {
                    // 视频缓存成功，这里表示广告可以开始播放了。
                    LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onFullVideoCached");
                }
            });
        };


        mVideoAdListener = new TTFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onAdShowed");
                // Records which network and which network ad-unit id served this ad, read from the
                // ad object at display time.
                initRealSourceType(mVideoAd.getAdNetworkPlatformId(), mVideoAd.getAdNetworkRitId());
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onFullVideoAdClick() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onFullVideoAdClosed() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onAdClosed");
                if (adListener != null) {
                    // Closing is also reported as reward completion, so onRewardFinish follows
                    // onAdClosed whether or not playback reached its end.
                    adListener.onAdClosed();
                    adListener.onRewardFinish();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onVideoComplete");
                if (adListener != null) {
                    // Playback reaching its end maps to onVideoFinish; reward is signalled
                    // separately on close.
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoError() {
                // Playback errors are only logged; the listener is not told.
                LogUtils.loge(AD_LOG_TAG, "CsjMediationLoader3 onVideoError");
            }

            @Override
            public void onSkippedVideo() {
                LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader3 onSkippedVideo");
                if (adListener != null) {
                    adListener.onSkippedVideo();
                }
            }
        };

        loadAfterConfigSuccess(loadFun);
    }

    @Override
    protected boolean isVideo() {
        // Marks this loader as a video ad type for the base class.
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // Plays the ad on the given Activity with the listener prepared in loadAfterInit.
        mVideoAd.showFullAd(activity, mVideoAdListener);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad object is released if one was ever created.
        super.destroy();
        if (mVideoAd != null){
            mVideoAd.destroy();
        }
    }
}
