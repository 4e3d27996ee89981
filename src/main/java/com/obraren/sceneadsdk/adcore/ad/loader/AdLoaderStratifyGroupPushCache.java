/*
 * A tier that loads only cacheable loaders and places each compared success into the shared cache
 * pool under cacheKey. Its show does nothing, so ads it loads reach the screen only when another
 * group takes them from the pool.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdCachePool;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 只加载支持缓存的AdLoader，加载成功后放入缓存池，本身不负责展示
 */
public class AdLoaderStratifyGroupPushCache extends AbstractAdLoaderCompareBiddingStratifyGroup{

    public AdLoaderStratifyGroupPushCache(ParameterAdLoaderStratifyGroup parameterAdLoaderStratifyGroup) {
        super(parameterAdLoaderStratifyGroup);

        // Stays empty when the worker is in neither mode, leaving an empty bracket in the tag.
        String joinModel = "";
        if (targetWorker.isPushCacheMode()) {
            joinModel = "对比组纯缓存模式";
        } else if (targetWorker.isFillHighEcpmMode()){
            joinModel = "对比组缓存广告比价模式";
        }

        AD_STRATIFY_TAG = "广告组["+adPositionID+"]，策略ID["+parameterAdLoaderStratifyGroup.getStgId()+"],分层["+priorityS+"]，["+joinModel+"]：";
    }

    @Override
    protected void onAdLoadedCompare(AdLoader adLoader) {
        // The loader is cached before the superclass handles the result.
        AdCachePool.getInstance().putCache(cacheKey, adLoader);
        super.onAdLoadedCompare(adLoader);
    }

    @Override
    public void addAdLoader(AdLoader adLoader) {
        // A loader that cannot be cached is logged and never reaches the superclass list.
        if (!adLoader.isSupportCache()) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + adLoader + " 不支持缓存");
            return;
        }
        super.addAdLoader(adLoader);
    }

    @Override
    public void show(Activity activity, int moduleStartBundleHashCode) {
        return;
    }
}
