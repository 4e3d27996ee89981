/*
 * Single-loader group that serves an ad already taken from the cache. load makes no request and
 * reports the held loader straight to the parent through parentOnAdLoaded. Both loader callbacks
 * go through checkStatus, which copies the loader's success into loadSucceed and notifies the
 * listener. show is gated on loadSucceed, and, like the bidding group, replaces an already-shown
 * cached loader with another one from AdCachePool under cacheKey. newForCache builds the group
 * around one cached loader, since load returns at once when no loader was added.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdCachePool;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

/**
 * 从缓存获取广告加载组，无bidding判断
 */
public class AdLoaderCacheStratifyGroup extends AbstractAdLoaderStratifyGroup {

    /**
     * Written by checkStatus (true on a succeeded loader, false otherwise) and by show when no
     * replacement cache entry exists; getSucceedLoader and show both read it.
     */
    protected boolean loadSucceed;

    public AdLoaderCacheStratifyGroup(ParameterAdLoaderStratifyGroup parameters) {
        super(parameters);
        AD_STRATIFY_TAG = "广告组[" + adPositionID + "]，策略ID[" + parameters.getStgId() + "]," + "分层[" + priorityS + "]，[纯缓存加载模式]：";
    }

    public static AdLoaderCacheStratifyGroup newForCache(ParameterAdLoaderStratifyGroup parameters, AdLoader adLoader) {
        AdLoaderCacheStratifyGroup group = new AdLoaderCacheStratifyGroup(parameters);
        group.addAdLoader(adLoader);
        return group;
    }

    @Override
    protected void loadNext() {
        //单个广告源，无需被调用
    }

    @Override
    protected void uploadAdUnitRequestEvent() {
        //不上报请求事件
    }

    @Override
    public void load() {
        if (adLoadersIsEmpty()) {
            return;
        }
        // No load request is made here; the held loader is treated as already loaded and handed to
        // the parent.
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "从缓存获取成功，" + firstAdLoader.getPositionId());
        parentOnAdLoaded(firstAdLoader);
    }

    @Override
    public AdLoader getSucceedLoader() {
        // Returns null until a success callback has set loadSucceed.
        return loadSucceed ? firstAdLoader.getSucceedLoader() : null;
    }

    @Override
    public void show(Activity activity, int clickArea) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "调用show");
        if (loadSucceed) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载成功，调用AdLoader.show");
            // Same re-fetch rule as the bidding group: a cached loader already handed to show is
            // replaced from the pool under cacheKey and show recurses.
            if (firstAdLoader.isCache() && firstAdLoader.isHasTransferShow()) {
                //竞价广告的缓存广告已经被展示过了，需要从缓存池中重新获取缓存广告
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "缓存获取的AdLoader已经展示过，" + firstAdLoader.getPositionId());
                AdLoader cacheAdLoader = AdCachePool.getInstance().getCache(cacheKey);
                if (cacheAdLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "重新从缓存获取成功，" + cacheAdLoader.getPositionId());
                    deleteAdLoader(firstAdLoader);
                    insertFirstAdLoader(cacheAdLoader);
                    //说明是缓存广告,递归一次
                    show(activity, clickArea);
                } else {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "获取不到缓存的AdLoader返回展示失败");
                    loadSucceed = false;
                    if (listener != null) {
                        listener.onAdShowFailed();
                    }
                }
                return;
            }
            // Unlike the bidding group, the converted entity replaces firstAdLoader itself, so
            // later isCache/isHasTransferShow checks see the converted loader.
            firstAdLoader = firstAdLoader.toEntity(context, params, listener);
            firstAdLoader.show(activity, clickArea);
        } else {
            // No onAdShowFailed is sent on this branch, unlike the branch where the pool is empty.
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败");
        }
    }

    @Override
    protected void onAdLoaded(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置["+adLoader.getIndex()+"]，" + adLoader.getPositionId() + " 加载成功");
        checkStatus(adLoader);
    }

    @Override
    protected void onAdFailed(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置["+adLoader.getIndex()+"]，" + adLoader.getPositionId() + " 加载失败");
        checkStatus(adLoader);
    }

    /**
     * Shared by both callbacks: with one loader in the group, the group's result simply mirrors
     * that loader's loadSucceed flag. Nothing happens once the loader list is empty.
     */
    private void checkStatus(AdLoader adLoader) {
        if (adLoadersIsEmpty()) {
            return;
        }
        if (adLoader.loadSucceed) {
            try {
                loadSucceed = true;
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置["+adLoader.getIndex()+"]，" + adLoader.getPositionId() + " 回调加载成功，id是： " + adLoader.getPositionId());
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } catch (Exception e) {
                // If the listener's onAdLoaded throws, a failure stat holding the exception class,
                // message and every stack frame is posted to a global worker thread after 6
                // seconds (1000 * 6 ms); any error while building it is swallowed.
                ThreadUtils.runInGlobalWorkThreadDelay(() -> {
                    try {
                        //加载成功回调出异常，这里需要记录报错去排查,6秒后脱离主线程去执行
                        StringBuilder detail = new StringBuilder();
                        detail.append("广告加载成功后报错了;").append(e.getClass().getName()).append(e.getMessage());
                        for (StackTraceElement element : e.getStackTrace()) {
                            detail.append(";").append(element.toString());
                        }
                        adLoader.loadFailStat(detail.toString());
                    } catch (Exception exception) {
                        //ignore
                    }
                }, 1000 * 6);
                // The exception still reaches the caller after the report is scheduled, and
                // loadSucceed stays true.
                throw e;
            }
        } else {
            // Any loader that did not succeed leaves the group unloaded, so getSucceedLoader
            // returns null and show logs only.
            loadSucceed = false;
        }
    }
}
