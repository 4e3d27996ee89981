/*
 * Loads and shows a full-screen video ad through UnifiedInterstitialAD. As in GdtLoader10, a
 * missing activity makes the loader fall through to the next source and report the failure.
 * Otherwise the ad is loaded, and on receipt the loader records the ECPM price, sets loadSucceed,
 * notifies adListener and attaches a media listener. Showing uses the activity passed to doShow,
 * and destroy releases the SDK object after the base cleanup. A close reaches adListener as a
 * reward finish followed by a close.
 */
package com.obraren.sceneadsdk.gdtcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * @desc : 全屏视频
 */
public class GdtLoader12 extends BaseGdtLoader {

    private UnifiedInterstitialAD interstitialAD2;

    public GdtLoader12(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener listener,
                       AdWorkerParams params, String sceneAdId) {

        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        // Same guard as the banner loader: it falls back, reports the failure, shows the toast
        // only in debug mode and never builds the ad object.
        if (loadActivity == null) {
            LogUtils.logi(AD_LOG_TAG, "GDT 全屏视频 不支持使用非Activity类型的context！");
            loadNext();
            loadFailStat("GDT 全屏视频 不支持使用非Activity类型的context！");
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " GDT 全屏视频 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        interstitialAD2 = new UnifiedInterstitialAD(loadActivity, positionId, new UnifiedInterstitialADListener() {

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(null, "GDTLoader12 onNoAD: " + adError.getErrorMsg());
                // Each no-ad callback calls loadNext and reports the code and message joined by a
                // dash. For example, code 100 and message "x" give "100-x".
                loadNext();
                loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                LogUtils.logi(null, "GDTLoader12 onADOpened");
            }

            @Override
            public void onADReceive() {
                LogUtils.logi(null, "GDTLoader12 onADReceive");
                try {
                    // A failure while reading or converting the ECPM level is caught and printed,
                    // so the load still counts as succeeded, just without a price.
                    setCurADSourceEcpmPrice(Double.valueOf(interstitialAD2.getECPMLevel()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // loadSucceed is set before adListener hears of the load, so the loader already
                // reads as succeeded inside onAdLoaded.
                loadSucceed = true;
                if (null != adListener) {
                    adListener.onAdLoaded();
                }

                // The media listener is attached only after the ad is received. Of its callbacks,
                // only video completion is forwarded, as onVideoFinish; the rest are logged.
                interstitialAD2.setMediaListener(new UnifiedInterstitialMediaListener() {
                    @Override
                    public void onVideoInit() {
                        LogUtils.logi(null, "GDTLoader12 onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        LogUtils.logi(null, "GDTLoader12 onVideoLoading");
                    }

                    @Override
                    public void onVideoReady(long l) {
                        LogUtils.logi(null, "GDTLoader12 onVideoReady,videoDuration:" + l);
                    }

                    @Override
                    public void onVideoStart() {
                        LogUtils.logi(null, "GDTLoader12 onVideoStart");
                    }

                    @Override
                    public void onVideoPause() {
                        LogUtils.logi(null, "GDTLoader12 onVideoPause");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtils.logi(null, "GDTLoader12 onVideoComplete");
                        if (null != adListener) {
                            adListener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        // A null error leaves message empty, so only the fixed prefix is logged.
                        String message = "";
                        if (error != null) {
                            message = "message：" + error.getErrorMsg() + ",code" + error.getErrorCode();

                        }
                        LogUtils.logi(null, "GDTLoader12 onVideoError" + message);
                    }

                    @Override
                    public void onVideoPageOpen() {
                        LogUtils.logi(null, "GDTLoader12 onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPageClose() {
                        LogUtils.logi(null, "GDTLoader12 onVideoPageClose");
                    }
                });
            }

            @Override
            public void onVideoCached() {
                LogUtils.logi(null, "GDTLoader12 onVideoCached");
            }

            @Override
            public void onADExposure() {
                LogUtils.logi(null, "GDTLoader12 onADExposure");
                if (null != adListener) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                LogUtils.logi(null, "GDTLoader12 onADClicked");
                if (null != adListener) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                LogUtils.logi(null, "GDTLoader12 onADClosed");
                if (null != adListener) {
                    // A close is always reported as reward finish and then ad closed, in that
                    // order, with no check that the video completed.
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }


        });


        interstitialAD2.loadFullScreenAD();
    }

    @Override
    protected boolean isVideo() {
        // Marks this loader as a video ad for the base class.
        return true;
    }

    @Override
    protected void doShow(Activity activity) {
        // doShow does nothing if loading never built the ad object, for example when no activity
        // was found.
        if (interstitialAD2 != null) {
            interstitialAD2.showFullScreenAD(activity);
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK ad object is destroyed if one was built.
        super.destroy();
        if (interstitialAD2 != null) {
            interstitialAD2.destroy();
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        // Declares that this loader supplies an ECPM price, which onADReceive sets when the level
        // can be read.
        return true;
    }
}
