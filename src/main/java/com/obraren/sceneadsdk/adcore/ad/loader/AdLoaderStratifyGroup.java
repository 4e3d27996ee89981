/*
 * Decides which loader displays an ad for one priority tier. Display is handed to the bidding
 * sub-group when one exists. Otherwise, a tier that loaded shows its first loader, and a tier that
 * did not load passes show along the chain of next tiers. At the end of that chain, onAdShowFailed
 * is called.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdCachePool;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 分层广告组，支持bidding竞价
 *
 */
public class AdLoaderStratifyGroup extends AbstractAdLoaderCompareBiddingStratifyGroup {

    public AdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);
        // The tag combines position id, strategy id and priority so that log lines identify the
        // tier.
        AD_STRATIFY_TAG = "广告组["+adPositionID+"]，策略ID["+parameterAdLoaderStratifyGroup.getStgId()+"],分层["+priorityS+"]：";
    }

    @Override
    public void show(Activity activity, int moduleStartBundleHashCode) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "调用show");
        if (adLoaderBiddingStratifyGroup != null) {
            adLoaderBiddingStratifyGroup.show(activity, moduleStartBundleHashCode);
        } else {
            if (loadSucceed) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载成功，调用AdLoader.show");
                // A cached loader whose show has already been handed on is not shown again; a
                // fresh one is taken from the cache pool under cacheKey.
                if (firstAdLoader.isCache() && firstAdLoader.isHasTransferShow()) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "缓存获取的AdLoader已经展示过，" + firstAdLoader.getPositionId());
                    AdLoader adLoader = AdCachePool.getInstance().getCache(cacheKey);
                    if (adLoader != null) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG +"重新从缓存获取成功，" + adLoader.getPositionId());
                        deleteAdLoader(firstAdLoader);
                        insertFirstAdLoader(adLoader);
                        // Reruns show so that the replacement loader goes through the same checks.
                        show(activity, moduleStartBundleHashCode);
                    } else {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG +"获取不到缓存的AdLoader返回展示失败");
                        // Cleared so that a later show call takes the failure branch instead of
                        // retrying the cache.
                        loadSucceed = false;
                        if (listener != null) {
                            listener.onAdShowFailed();
                        }
                    }
                } else {
                    // The loader is rebuilt through toEntity with this group's context, params and
                    // listener, and the result replaces firstAdLoader before it is shown.
                    firstAdLoader = firstAdLoader.toEntity(context, params, listener);
                    firstAdLoader.show(activity, moduleStartBundleHashCode);
                }
            } else {
                // This tier did not load, so display falls through to the next tier, recursively
                // down the chain.
                if (nextAdLoaderStratifyGroup != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，调用下一个AdLoaderStratifyGroup.show");
                    nextAdLoaderStratifyGroup.show(activity, moduleStartBundleHashCode);
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，回调");
                    loadSucceed = false;
                    if (listener != null) {
                        listener.onAdShowFailed();
                    }
                }
            }
        }
    }
}
