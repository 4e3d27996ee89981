/*
 * Loads a banner ad through UnifiedBannerView and, on show, adds it to the caller's banner
 * container. Loading needs the activity resolved by BaseGdtLoader. Without that activity, the
 * loader moves on to the next source and reports the failure. SDK callbacks are forwarded to
 * adListener, and a no-ad result triggers the fallback and the failure report at most once per
 * loader.
 */
package com.obraren.sceneadsdk.gdtcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * @desc : Banner
 */
public class GdtLoader10 extends BaseGdtLoader {

    private UnifiedBannerView unifiedBannerView;
    /**
     * Keeps onNoAD from calling loadNext and the failure report more than once, even if the SDK
     * reports no ad again.
     */
    private boolean hasFailStatCallBack;

    public GdtLoader10(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener listener,
                       AdWorkerParams params, String sceneAdId) {

        super(context, adSource, positionConfigItem, listener, params, sceneAdId);
    }

    @Override
    protected void loadAfterInit() {
        if (loadActivity == null) {
            LogUtils.logi(AD_LOG_TAG, "GDT Banner 不支持使用非Activity类型的context！");
            // With no activity the banner view cannot be built, so the slot falls through to the
            // next source. The toast appears only when the SDK runs in debug mode.
            loadNext();
            //加载失败上报
            loadFailStat("GDT Banner 不支持使用非Activity类型的context！");
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " GDT Banner 不支持使用非Activity类型的context！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The view is built from the resolved activity and this loader's positionId, and the
        // listener below is its only route to adListener.
        unifiedBannerView = new UnifiedBannerView(loadActivity, positionId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.logi(AD_LOG_TAG, "GDTLoader onNoAD: " + adError.getErrorCode());
                // The failure text joins code and message with a dash. For example, code 100 and
                // message "x" give "100-x".
                if (!hasFailStatCallBack) {
                    loadNext();
                    loadFailStat(adError.getErrorCode() + "-" + adError.getErrorMsg());
                    hasFailStatCallBack = true;
                }
            }

            @Override
            public void onADReceive() {
                // adListener may be null, so each forwarded callback checks it first.
                if (null != adListener) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onADClosed() {
                if (null != adListener) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADExposure() {
                if (null != adListener) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                if (null != adListener) {
                    adListener.onAdClicked();
                }

            }

            // The leave-app and overlay callbacks are left empty and are not forwarded.
            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        unifiedBannerView.loadAD();

    }

    @Override
    protected void doShow(Activity activity) {

        // Show does nothing unless the view was built and the params supply a banner container.
        if (unifiedBannerView != null && params != null && params.getBannerContainer() != null) {
            // The parent check keeps the view from being added again when doShow runs more than
            // once. A view can have only one parent.
            if (unifiedBannerView.getParent() == null) {
                params.getBannerContainer().addView(unifiedBannerView);
            }
        }
    }
}
