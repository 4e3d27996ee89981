/*
 * Keeps loaded ad loaders per ad group name in one process-wide map of sorted sets and hands back
 * the first entry that is still usable. putCache stores the loader's toCache() copy in the group's
 * set and then renumbers the impression order of every entry in the set's iteration order.
 * getCache removes an expired or already-shown head entry and retries until it finds a usable one
 * or the set is empty. The bidding methods use the same storage under keys prefixed with
 * "bidding_", so they share entries with a plain group only when that group's name already carries
 * the prefix.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.IBiddingCachePoolOperate;
import com.obraren.sceneadsdk.adcore.ad.loader.ICachePoolOperate;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class AdCachePool implements ICachePoolOperate, IBiddingCachePoolOperate {

    /**
     * One set per group name; ConcurrentSkipListSet keeps entries in the order given by
     * AdLoaderCache's comparison, so first() and iteration follow that order.
     */
    private final Map<String, ConcurrentSkipListSet<AdLoaderCache>> stringAdLoaderHashMap;
    private static final String AD_LOG_TAG = "xmscenesdk_StratifyGroup_";
    private static final String CACHE_KEY = "bidding_";

    /**
     * Holder-class idiom: the JVM creates CACHE_POOL once, when the holder class is first
     * initialised on the first call.
     */
    public static AdCachePool getInstance() {
        return InnerCachePool.CACHE_POOL;
    }

    private static class InnerCachePool {
        private static final AdCachePool CACHE_POOL = new AdCachePool();
    }

    private AdCachePool() {
        stringAdLoaderHashMap = new ConcurrentHashMap<>();
    }

    @Override
    public AdLoader getCache(String adGroupName) {
        if (!stringAdLoaderHashMap.containsKey(adGroupName)) {
            return null;
        }
        // containsKey and get are separate lookups, so the set is checked for null again before
        // use.
        ConcurrentSkipListSet<AdLoaderCache> hashMap = stringAdLoaderHashMap.get(adGroupName);
        if (hashMap == null || hashMap.isEmpty()) {
            return null;
        }

        // first() is the lowest entry under the set's ordering, so every caller of the same group
        // gets the same head entry.
        AdLoaderCache adLoaderCache = hashMap.first();
        AdLoader adLoader = adLoaderCache.adLoader;

        // The stg type is set before the expiry and shown checks, so entries that are then evicted
        // are marked as well.
        adLoader.getStatisticsAdBean().setStgType("0");

        if (adLoaderCache.isExpired()) {
            LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，从缓存池获取，缓存已过期，" + adLoader.getPositionId());
            hashMap.remove(adLoaderCache);
            // Each retry removes one entry first, so recursion depth is bounded by the set's size
            // and ends with null once the set is empty.
            return getCache(adGroupName);
        }

        if (adLoader.isHasTransferShow()) {
            LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，从缓存池获取，改广告已经展示，" + adLoader.getPositionId());
            hashMap.remove(adLoaderCache);
            return getCache(adGroupName);
        }

        LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，从缓存池获取，" + adLoader.getPositionId());

        if (SceneAdSdk.isDebug()) {
            LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，" + hashMap.toString());
        }
        return adLoader;
    }

    @Override
    public void removeCache(String adGroupName, AdLoader adLoader) {
        if (stringAdLoaderHashMap.containsKey(adGroupName)) {
            ConcurrentSkipListSet<AdLoaderCache> hashMap = stringAdLoaderHashMap.get(adGroupName);
            if (hashMap.isEmpty()) {
                return;
            }

            // Removal builds a new wrapper and matches it through the set's comparison, so it only
            // succeeds when the new wrapper compares equal to the stored one.
            if (hashMap.remove(AdLoaderCache.newAdLoaderCache(adLoader))) {
                LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，从缓存池移除，" + adLoader.getPositionId());
            }

            if (SceneAdSdk.isDebug()) {
                LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，" + hashMap.toString());
            }
        }
    }


    @Override
    public boolean hasCache(String adGroupName) {
        if (adGroupName == null) {
            return false;
        } else {
            if (stringAdLoaderHashMap.containsKey(adGroupName)) {
                // Only emptiness is checked, so this can return true while getCache still returns
                // null because every entry is expired or already shown.
                return !stringAdLoaderHashMap.get(adGroupName).isEmpty();
            }
            return false;
        }
    }


    @Override
    public synchronized void putCache(String adGroupName, AdLoader adLoader) {
        AdLoader adLoaderNew = adLoader.toCache();
        if (!adLoaderNew.isSupportCache()) {
            LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，此广告类型不支持缓存，" + adLoaderNew.getPositionId());
            return;
        }
        ConcurrentSkipListSet<AdLoaderCache> hashMap;
        // Puts run one at a time, so the first puts for a group share one set.
        if (stringAdLoaderHashMap.containsKey(adGroupName)) {
            hashMap = stringAdLoaderHashMap.get(adGroupName);
        } else {
            hashMap = new ConcurrentSkipListSet<>();
            stringAdLoaderHashMap.put(adGroupName, hashMap);
        }


        // As a Set, adding an entry that compares equal to one already present leaves the set
        // unchanged.
        hashMap.add(AdLoaderCache.newAdLoaderCache(adLoaderNew));
        AdWorker adWorker = adLoader.getTargetWorker();
        int impressionOrder = 0;
        // Example: with three cached entries, the orders are 1, 2, 3 in normal mode with a
        // succeeded loader and 0, 1, 2 otherwise.
        if (adWorker != null && adWorker.isNormalMode() && adLoader.getSucceedLoader() != null) {
            //正常的策略组且已有加载成功的广告，顺序从1开始
            impressionOrder = 1;
        }
        correctImpressionOrder(hashMap, impressionOrder);

        LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，添加到缓存池，" + adLoaderNew.getPositionId());

        // Re-puts the same set instance, so the map keeps pointing at the set just modified.
        stringAdLoaderHashMap.put(adGroupName, hashMap);

        if (SceneAdSdk.isDebug()) {
            LogUtils.logi(AD_LOG_TAG + adGroupName, "[缓存池]，广告组[" + adGroupName + "]，" + hashMap.toString());
        }
    }

    /**
     * 修正缓存的广告的执行顺序
     */
    private void correctImpressionOrder(ConcurrentSkipListSet<AdLoaderCache> hashMap, int impressionOrder) {
        if (hashMap == null) {
            return;
        }
        // Walks the set in its sort order and gives each entry the next number, so orders are
        // consecutive from the start value.
        Iterator<AdLoaderCache> iterator = hashMap.iterator();
        while (iterator.hasNext()) {
            iterator.next().adLoader.setImpressionOrder(impressionOrder);
            impressionOrder++;
        }
    }

    @Override
    public AdLoader getBiddingCache(String key) {
        // Example: key "abc" reads group "bidding_abc", the same group that putBiddingCache("abc",
        // ...) fills.
        return getCache(CACHE_KEY + key);
    }

    @Override
    public void putBiddingCache(String key, AdLoader adLoader) {
        putCache(CACHE_KEY + key, adLoader);
    }

    @Override
    public void removeBiddingCache(String key, AdLoader adLoader) {
        removeCache(CACHE_KEY + key, adLoader);
    }

    @Override
    public boolean biddingHasCache(String key) {
        return hasCache(CACHE_KEY + key);
    }
}
