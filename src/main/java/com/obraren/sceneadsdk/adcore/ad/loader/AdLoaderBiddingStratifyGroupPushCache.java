/*
 * Offline bidding group whose loaders are never shown from here: show does nothing, and bidding
 * results only feed AdCachePool. The log label reflects the target worker's mode, either pure
 * push-cache or fill-high-ECPM. In fill-high-ECPM mode the preferred loader is cached and counted
 * as a success only when its ECPM beats the worker's lowest cached ECPM; otherwise it is deleted.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdCachePool;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 竞价广告加载组，比较ecpm之后，仅推送到缓存
 */
public class AdLoaderBiddingStratifyGroupPushCache extends AbstractAdLoaderBiddingStratifyGroup {

    public AdLoaderBiddingStratifyGroupPushCache(ParameterAdLoaderStratifyGroup parameters) {
        super(parameters);
        String modeName = "";
        if (targetWorker.isPushCacheMode()) {
            modeName = "竞价组纯缓存模式";
        } else if (targetWorker.isFillHighEcpmMode()) {
            modeName = "竞价组缓存广告比价模式";
        }
        AD_STRATIFY_TAG = "广告组[" + adPositionID + "]，策略ID[" + parameters.getStgId() + "]," + "分层[" + priorityS + "]，[" + modeName + "]：";
    }

    @Override
    public void show(Activity activity, int clickArea) {
        //推送缓存，不做展示
    }

    @Override
    protected void biddingEcpmMoreThanTheCompare(AdLoader prefer, AdLoader compare) {
        if (prefer != null) {
            if (targetWorker.isFillHighEcpmMode()) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "多阶组广告源ecpm，" + prefer.getEcpm());
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "缓存广告源ecpm，" + targetWorker.getLowestEcmp());
                // A tie counts as losing: with a lowest cached ECPM of 50, a preferred ECPM of 50
                // is dropped and 51 is kept.
                if (prefer.getEcpm() <= targetWorker.getLowestEcmp()) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "多阶组广告源ecpm比缓存ecpm低，丢弃");
                    deleteAdLoader(prefer);
                    return;
                }
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "多阶组广告源ecpm比缓存ecpm高");
                //使用较高的ecpm填充
                super.addAdLoadedSuccessCount(prefer);
            }
            // Reached without any comparison in push-cache mode, and in fill-high-ECPM mode only
            // after the check above passed.
            AdCachePool.getInstance().putCache(cacheKey, prefer);
        }
    }

    /**
     * In fill-high-ECPM mode the normal count is skipped here and made instead from
     * biddingEcpmMoreThanTheCompare through super, after the ECPM check passes.
     */
    @Override
    protected void addAdLoadedSuccessCount(AdLoader adLoader) {
        if (targetWorker.isFillHighEcpmMode()) {
            //缓存广告比价模式，比价后填充时才计数
            return;
        }
        super.addAdLoadedSuccessCount(adLoader);
    }
}
