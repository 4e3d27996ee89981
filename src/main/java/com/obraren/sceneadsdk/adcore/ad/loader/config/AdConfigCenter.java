/*
 * Maps ad product ids to scene ad position ids and supplies global settings for each ad type.
 * initConfig fetches the global config, falling back to the persisted copy on failure. It loads
 * the local id map from the persisted cache or a bundled asset, and three seconds later fetches
 * the network map on the UI thread. Once the network map has entries, it takes precedence over the
 * local one and is persisted for later starts. Id lookups take the read lock and map writes take
 * the write lock.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ResourceUtils;
import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdConfigCache;
import com.obraren.sceneadsdk.adcore.ad.statistics.StatisticsHelp;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.utils.thread.CommonCachedExecutors;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdConfigCenter {

    /**
     * Guards both product-id maps; adTypeGlobalConfig is written and read without this lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Map<String, String> netWorkProductIdToSceneAdId;
    private final Map<String, String> localProductIdToSceneAdId;

    /**
     * Filled from the configs list keyed by adType, so a later entry with the same adType replaces
     * an earlier one.
     */
    private final Map<Integer, GlobalConfigBean.ConfigsBean> adTypeGlobalConfig;

    public static AdConfigCenter getInstance() {
        return InnerAdProductIDBoard.AD_PRODUCT_ID_BOARD;
    }

    private static class InnerAdProductIDBoard {
        private static final AdConfigCenter AD_PRODUCT_ID_BOARD = new AdConfigCenter();
    }

    private AdConfigCenter() {
        netWorkProductIdToSceneAdId = new HashMap<>();
        localProductIdToSceneAdId = new HashMap<>();
        adTypeGlobalConfig = new HashMap<>();
    }


    public void initConfig() {
        loadConfigGlobalConfig();
        loadPosListFromLocal();
        // The network fetch waits 3000 ms, so lookups made before it completes resolve through the
        // local map.
        ThreadUtils.runInUIThreadDelayed(this::loadPosListFromNetWork, 3000L);

    }

    private void loadConfigGlobalConfig() {
        PositionConfigController.getInstance(SceneAdSdk.getApplication()).fetchConfigGlobalConfig(new ICommonRequestListener<GlobalConfigBean>() {
            @Override
            public void onSuccess(GlobalConfigBean bean) {
                dealGlobalConfigBean(bean);
                // The bean is applied first and then persisted; putGlobalConfigBean skips beans
                // with no configs.
                AdConfigCache.putGlobalConfigBean(bean);
            }

            @Override
            public void onFail(String reason) {
                // On failure the persisted copy is used; when nothing was stored it is null and
                // dealGlobalConfigBean returns without changes.
                GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
                dealGlobalConfigBean(globalConfigBean);
            }
        });
    }

    private void dealGlobalConfigBean(GlobalConfigBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.configs == null || bean.configs.isEmpty()) {
            return;
        }
        for (GlobalConfigBean.ConfigsBean config : bean.configs) {
            adTypeGlobalConfig.put(config.adType, config);
        }
    }

    /**
     * 按广告类型获取全局配置，未配置时返回默认配置
     *
     * @param adType 广告类型
     */
    public GlobalConfigBean.ConfigsBean getGlobalConfigByAdType(int adType) {
        if (adTypeGlobalConfig.containsKey(adType)) {
            return adTypeGlobalConfig.get(adType);
        } else {
            // Ad types with no configured entry get ConfigsBean.newDefault() instead of null.
            return GlobalConfigBean.ConfigsBean.newDefault();
        }
    }

    private void loadPosListFromNetWork() {
        final StatisticsAdBean statisticsAdBean = new StatisticsAdBean();
        statisticsAdBean.setStartRequestTime(System.currentTimeMillis());
        PositionConfigController.getInstance(SceneAdSdk.getApplication()).fetchPositionListConfig(new ICommonRequestListener<List<AdProdID2PosAdIDBean>>() {
            @Override
            public void onSuccess(List<AdProdID2PosAdIDBean> adProdID2PosAdIDBeans) {
                // An empty success returns before the request statistics are recorded, so only
                // non-empty results are reported as code 0.
                if (adProdID2PosAdIDBeans.isEmpty()) {
                    return;
                }

                statisticsAdBean.setFinishRequestTime(System.currentTimeMillis());
                statisticsAdBean.setConfigResultCode(0);
                StatisticsHelp.doPositionRequest(statisticsAdBean);

                try {
                    readWriteLock.writeLock().lock();
                    for (int i = 0; i < adProdID2PosAdIDBeans.size(); i++) {
                        AdProdID2PosAdIDBean bean = adProdID2PosAdIDBeans.get(i);
                        netWorkProductIdToSceneAdId.put(bean.productID, bean.positionId);
                    }

                    // Once the network map has entries, the local map is cleared and the network
                    // map is persisted, so the next start's loadPosListFromLocal reads it.
                    if (!netWorkProductIdToSceneAdId.isEmpty()) {
                        localProductIdToSceneAdId.clear();

                        AdConfigCache.putPositionListConfig(netWorkProductIdToSceneAdId);
                    }
                } finally {
                    readWriteLock.writeLock().unlock();
                }
            }

            @Override
            public void onFail(String reason) {
                statisticsAdBean.setConfigResultCode(-1);
                statisticsAdBean.setFinishRequestTime(System.currentTimeMillis());
                StatisticsHelp.doPositionRequest(statisticsAdBean);
            }
        });
    }

    private void loadPosListFromLocal() {
        // The persisted map wins; the bundled asset is read only when nothing usable was
        // persisted.
        final Map<String, String> positionListConfig = AdConfigCache.getPositionListConfig();
        if (positionListConfig != null && !positionListConfig.isEmpty()) {
            localProductIdToSceneAdId.putAll(positionListConfig);
            return;
        }
        // The asset is read on a background thread, so lookups made right after initConfig may
        // find the local map still empty.
        CommonCachedExecutors.runInThread(() -> {
            String jsonString = ResourceUtils.readAssets2String("obraren_productid_to_sceneadid");
            if (jsonString == null) {
                return;
            }
            List<AdProdID2PosAdIDBean> adProdID2PosAdIDBeans = null;
            try {
                // A parse failure leaves the list null, and the method returns without changing
                // the map.
                adProdID2PosAdIDBeans = JSON.parseArray(jsonString, AdProdID2PosAdIDBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adProdID2PosAdIDBeans == null) {
                return;
            }
            try {
                readWriteLock.writeLock().lock();
                for (int i = 0; i < adProdID2PosAdIDBeans.size(); i++) {
                    AdProdID2PosAdIDBean bean = adProdID2PosAdIDBeans.get(i);
                    localProductIdToSceneAdId.put(bean.productID, bean.positionId);
                }
            } finally {
                readWriteLock.writeLock().unlock();
            }
        });
    }

    public boolean hasConfigProductADId(String productId) {
        try {
            readWriteLock.readLock().lock();
            Map<String, String> tempMap = localProductIdToSceneAdId;
            // The network map is used whenever it has any entry; otherwise the local map answers.
            if (netWorkProductIdToSceneAdId != null && !netWorkProductIdToSceneAdId.isEmpty()) {
                tempMap = netWorkProductIdToSceneAdId;
            }
            if (tempMap != null) {
                return tempMap.containsKey(productId);
            }
            return false;
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    public String adProductIdToAdPositionId(String productId) {
        try {
            readWriteLock.readLock().lock();
            Map<String, String> tempMap = localProductIdToSceneAdId;
            if (netWorkProductIdToSceneAdId != null && !netWorkProductIdToSceneAdId.isEmpty()) {
                tempMap = netWorkProductIdToSceneAdId;
            }
            if (tempMap != null && tempMap.containsKey(productId)) {
                String positionId = tempMap.get(productId);
                // Example: if "p1" maps to an empty position id, or is not mapped at all, "p1"
                // itself is returned, so callers always get a non-null id for a non-null input.
                if (TextUtils.isEmpty(positionId)) {
                    return productId;
                }
                return positionId;
            } else {
                return productId;
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }
}
