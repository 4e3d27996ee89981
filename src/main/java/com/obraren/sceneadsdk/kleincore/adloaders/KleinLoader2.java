/*
 * Loads and shows reward video ads through KleinManager and forwards its callbacks to IAdListener.
 * loadAfterInit requests the ad with generatePositionData, then either reports it loaded or calls
 * loadNext and records the failure. doShow plays the ad and turns its show event codes into shown,
 * clicked, reward and closed calls.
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
 * klein激励广告加载器
 */
public class KleinLoader2 extends BaseKleinLoader {
    public KleinLoader2(Context context, AdSource adPlatformConfig, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams workerParams, String AD_LOG_TAG) {
        super(context, adPlatformConfig, positionConfigItem, adListener, workerParams, AD_LOG_TAG);
    }

    @Override
    protected void loadAfterInit() {
        // Unlike the splash loader, this request passes no timeout argument.
        KleinManager.getInstance().loadEncourageAD(context, generatePositionData(),
                new KleinResponseCallback() {
                    @Override
                    public void onSuccess(int event) {
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onSuccess " + event);
                        if (null != adListener) {
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onFail(int event) {
                        // A load failure calls loadNext first, then records a message built from
                        // the event code, e.g. "7-激励视频加载失败" for event 7.
                        String errorMessage = event + "-激励视频加载失败";
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onFail " + errorMessage);
                        loadNext();
                        loadFailStat(errorMessage);
                    }

                    @Override
                    public void onEvent(int event) {
                        // Load events other than success and failure are only logged.
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onEvent " + event);
                    }
                });
    }

    @Override
    protected void doShow(Activity container) {
        // Show results arrive through onEvent; onSuccess does nothing.
        KleinManager.getInstance().showAD(container, 2, new KleinResponseCallback() {
                    @Override
                    public void onSuccess(int event) {
                    }

                    @Override
                    public void onFail(int event) {
                        // A show failure is only recorded: there is no loadNext and no listener
                        // call, so the caller sees nothing apart from the statistic.
                        String errorMessage = event + "-激励视频展示失败";
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onShowFail " + errorMessage);
                        loadFailStat(errorMessage);
                    }

                    @Override
                    public void onEvent(int event) {
                        LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onShowEvent " + event);
                        // Click and show are forwarded as they arrive. 909 grants the reward
                        // through onStimulateSuccess, separately from the end of play. 3002 and
                        // any unknown code are only logged.
                        if(event == 3004){//点击广告
                            if (null != adListener) {
                                adListener.onAdClicked();
                            }
                        }
                        else if(event == 3000){//展示
                            LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onShowSuccess " + event);
                            if (null != adListener) {
                                adListener.onAdShowed();
                            }
                        }
                        else if(event == 909){//激励达成
                            LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onStimulateSuccess " + event);
                            if (null != adListener) {
                                adListener.onStimulateSuccess();
                            }
                        }
                        else if (event == 3003) {//视频结束
                            // The end event fires onRewardFinish and then onAdClosed, in that
                            // order, and both only when a listener is set.
                            LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onRewardFinish " + event);
                            LogUtils.logi(AD_LOG_TAG, "KleinLoader2 onAdClose " + event);
                            if (null != adListener) {
                                adListener.onRewardFinish();
                                adListener.onAdClosed();
                            }
                        }else if (event == 3002) {//视频跳过

                        }
                    }
                });
    }

    @Override
    protected AdSourceType getAdSourceType() {
        // Marks this loader as the reward video source for AdLoader.
        return AdSourceType.REWARD_VIDEO;
    }
}
