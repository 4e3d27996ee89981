/*
 * Loads one Kuaishou draw video ad and keeps the first one returned. Its play and interaction
 * events are forwarded to adListener, and its view is added to the banner container when shown.
 * loadAfterInit must deliver an ad before doShow can do anything. A missing or failed result hands
 * over to the next source through loadNext and records the failure.
 */
package com.obraren.sceneadsdk.kuaishoucore.adloaders;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.List;

public class KuaiShouLoader5 extends BaseKsLoader {

    /**
     * Set only in onDrawAdLoad from the first non-null list entry, so it stays null until a load
     * succeeds and doShow does nothing before then.
     */
    private KsDrawAd ksDrawAd;
    public KuaiShouLoader5(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String appId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, appId);
    }

    @Override
    protected void loadAfterInit() {
        KsAdSDK.getLoadManager().loadDrawAd(createScene(), new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.loge(AD_LOG_TAG, "KuaiShouLoader onError, code: " + i + ", message: " + s);
                // The next source is started before the failure is recorded, and the stat reads as
                // "code-message": code 5 with message "x" becomes "5-x".
                KuaiShouLoader5.this.loadNext();
                KuaiShouLoader5.this.loadFailStat(i + "-" + s);
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                LogUtils.loge(AD_LOG_TAG, "onDrawAdLoad");
                // Only the first element is used. A null list, an empty list or a null first
                // element all take the else branch and count as a failed load.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    ksDrawAd = list.get(0);
                    ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onVideoPlayStart() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onVideoPlayStart");
                        }

                        @Override
                        public void onVideoPlayPause() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onVideoPlayPause");

                        }

                        @Override
                        public void onVideoPlayResume() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onVideoPlayResume");

                        }

                        @Override
                        public void onVideoPlayEnd() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onVideoPlayEnd");

                        }

                        @Override
                        public void onVideoPlayError() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onVideoPlayError");

                        }

                        // Only clicks and shows reach adListener; the video play callbacks are
                        // only logged.
                        @Override
                        public void onAdClicked() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onAdClicked");
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader5 onAdShow");
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                        }
                    });
                    // The price is stored as the ECPM divided by 100, so 1234 becomes 12.34. Zero
                    // or negative values leave the current price unchanged.
                    if(ksDrawAd.getECPM() > 0){
                        setCurADSourceEcpmPrice(ksDrawAd.getECPM()/100.00);
                    }
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    KuaiShouLoader5.this.loadNext();
                    KuaiShouLoader5.this.loadFailStat("获取快手展示对象为空");
                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        if (ksDrawAd != null && activity != null) {
            // Android's addView throws if the child already has a parent, so the view is attached
            // only when it is not already in a hierarchy.
            if (ksDrawAd.getDrawView(activity).getParent() == null) {
                if (params != null && params.getBannerContainer() != null) {
                    // The stored price is multiplied back by 100 and truncated to an int before
                    // being passed as the bid, for example 12.34 becomes 1234.
                    if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0) {
                        ksDrawAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
                    }
                    params.getBannerContainer().addView(ksDrawAd.getDrawView(activity));
                }
            }
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}
