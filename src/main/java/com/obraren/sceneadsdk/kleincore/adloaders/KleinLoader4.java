/*
 * Loads and shows interstitial ads through KleinManager and forwards its callbacks to IAdListener.
 * loadAfterInit asks for the ad with generatePositionData, then either reports it loaded or calls
 * loadNext and records the failure. doShow displays the ad and maps its show event codes to shown,
 * clicked and closed.
 */
package com.obraren.sceneadsdk.kleincore.adloaders;

import android.app.Activity;
import android.content.Context;

import com.tencent.klevin.KleinManager;
import com.tencent.klevin.base.callback.KleinResponseCallback;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * klein插屏广告加载器
 */
public class KleinLoader4 extends BaseKleinLoader {

    public KleinLoader4(Context context, AdSource adPlatformConfig, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams workerParams, String AD_LOG_TAG) {
        super(context, adPlatformConfig, positionConfigItem, adListener, workerParams, AD_LOG_TAG);
    }

    @Override
    protected void loadAfterInit() {
        // Like the reward loader, this request passes no timeout.
        KleinManager.getInstance().loadInterstitialAD(context, generatePositionData(),
                new KleinResponseCallback() {
                    @Override
                    public void onSuccess(int event) {
                        // Only the load is reported here; display waits for doShow.
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onSuccess " + event);
                        if (null != adListener) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onFail(int event) {
                        // A load failure calls loadNext before loadFailStat; event 7, for example,
                        // is recorded as "7-插屏加载失败".
                        String errorMessage = event + "-插屏加载失败";
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onFail " + errorMessage);
                        loadNext();
                        loadFailStat(errorMessage);
                    }

                    @Override
                    public void onEvent(int event) {
                        // Load events other than success and failure are only logged.
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onEvent " + event);
                    }
                });
    }

    @Override
    protected void doShow(Activity container) {
        // Show results arrive through onEvent; onSuccess does nothing.
        KleinManager.getInstance().showAD(container, 3, new KleinResponseCallback() {
                    @Override
                    public void onSuccess(int event) {
                    }

                    @Override
                    public void onFail(int event) {
                        // A show failure is only recorded with the event code as prefix; there is
                        // no loadNext and no listener call.
                        String errorMessage = event + "-激励视频展示失败";
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onShowFail " + errorMessage);
                        loadFailStat(errorMessage);
                    }

                    @Override
                    public void onEvent(int event) {
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onShowEvent " + event);
                        // Only three codes reach the listener: 3004 as onAdClicked, 3000 as
                        // onAdShowed and 3003 as onAdClosed. Every other code is only logged.
                        if(event == 3004){//点击广告
                            if (null != adListener) {
                                adListener.onAdClicked();
                            }
                        }
                        else if(event == 3000){//展示
                            LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onShowSuccess " + event);
                            if (null != adListener) {
                                adListener.onAdShowed();
                            }
                        }

                        else if (event == 3003) {//关闭
                            LogUtils.logi(AD_LOG_TAG, "KleinLoader4 onAdClose " + event);
                            if (null != adListener) {
                                adListener.onAdClosed();
                            }
                        }
                    }
                });
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Marks this loader as the interaction source for AdLoader.
        return AdSourceType.INTERACTION;
    }
}
