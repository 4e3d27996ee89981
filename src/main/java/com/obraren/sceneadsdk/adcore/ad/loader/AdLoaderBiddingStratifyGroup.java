/*
 * Online bidding group for one ad position. When the base class compares two bidding loaders, this
 * subclass keeps the non-preferred one in the shared AdCachePool under cacheKey. At show time it
 * shows the succeeded loader. If that loader came from cache and has already been shown, it is
 * swapped for another pooled loader and show runs again. With no succeeded loader, or nothing left
 * in the pool, it clears loadSucceed and sends onAdShowFailed.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdCachePool;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 竞价广告加载组
 */
public class AdLoaderBiddingStratifyGroup extends AbstractAdLoaderBiddingStratifyGroup {

    public AdLoaderBiddingStratifyGroup(ParameterAdLoaderStratifyGroup parameters) {
        super(parameters);
        AD_STRATIFY_TAG = "广告组[" + adPositionID + "]，策略ID[" + parameters.getStgId() + "]," + "分层[" + priorityS + "]，[竞价ECPM]：";
    }

    /**
     * Only the compare loader is kept here, parked under cacheKey where show() can later fetch it;
     * a null compare is ignored and prefer is not touched.
     */
    @Override
    protected void biddingEcpmMoreThanTheCompare(AdLoader prefer, AdLoader compare) {
        if (compare != null) {
            AdCachePool.getInstance().putCache(cacheKey, compare);
        }
    }

    @Override
    public void show(Activity activity, int clickArea) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "调用show");
        final AdLoader succeedLoader = getSucceedLoader();
        if (succeedLoader != null) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载成功，调用AdLoader.show");
            // A cache-sourced loader that has already been handed to show must not be shown twice,
            // so the next pooled loader for the same cacheKey takes its place.
            if (succeedLoader.isCache() && succeedLoader.isHasTransferShow()) {
                //竞价广告的缓存广告已经被展示过了，需要从缓存池中重新获取缓存广告
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "缓存获取的AdLoader已经展示过，" + succeedLoader.getPositionId());
                AdLoader cacheAdLoader = AdCachePool.getInstance().getCache(cacheKey);
                if (cacheAdLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + cacheAdLoader.getPositionId());
                    // The stale loader is removed and the fetched one placed first before show
                    // recurses; if the fetched one was also shown, the recursion fetches again
                    // until the pool returns null.
                    deleteAdLoader(firstAdLoader);
                    insertFirstAdLoader(cacheAdLoader);
                    //说明是缓存广告,递归一次
                    show(activity, clickArea);
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "获取不到缓存的AdLoader返回展示失败");
                    // Clearing loadSucceed marks the group as having nothing to show.
                    loadSucceed = false;
                    if (listener != null) {
                        listener.onAdShowFailed();
                    }
                }
                return;
            }
            // toEntity converts the succeeded loader using this group's context, params and
            // listener, and the converted loader is the one shown.
            AdLoader showAdLoader = succeedLoader.toEntity(context, params, listener);
            showAdLoader.show(activity, clickArea);
        } else {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，回调");
            loadSucceed = false;
            if (listener != null) {
                listener.onAdShowFailed();
            }
        }
    }
}
