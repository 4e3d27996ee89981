/*
 * Builds ad loaders and links them into the chain of groups an AdWorker loads from. createLoader
 * tries the registered create handler, then the component factory, and falls back to an empty
 * loader. createLoaderStratifyGroup first gathers ECPM-capable bidding sources into one bidding
 * group: push-cache when offline, online bidding otherwise. It then walks the ordinary sources in
 * config order, opening a new group whenever priority changes and chaining groups with
 * setNextLoaderGroup. Each ordinary group keeps a reference to the bidding group of its mode, and
 * the first group is returned as the root. makeAdLoader resolves a platform through SourceManager
 * and stamps request, session and cache-expiry data on the loader.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdConfigCenter;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SourceManager;
import com.obraren.sceneadsdk.adcore.core.ad.loader.AdLoaderCreateHandle;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.ArrayList;

/**
 * 广告加载器工厂
 */
public class AdLoaderFactory {

    /**
     *
     * 非组广告加载器初始化
     *
     * @param adSource 三方广告源
     * @param adPlatform 广告配置
     * @param listener 加载事件监听器
     * @param adWorkerParams 参数
     * @return 广告适配器对象
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem adPlatform,
                                        IAdListener listener, AdWorkerParams adWorkerParams, String positionId) {

        // 三方SDK广告
        // 创建广告组件对应的适配器
        AdLoader adLoader = AdLoaderCreateHandle.createLoader(context, adSource, adPlatform, listener, adWorkerParams, positionId);
        // A non-null result from the handler wins; otherwise the component factory is tried.
        if (adLoader != null) {
            return adLoader;
        }

        adLoader = AdComponentLoaderFactory.createLoader(context, adSource, adPlatform, listener, adWorkerParams, positionId);
        if (adLoader != null) {
            return adLoader;
        }

        // 防止项目获取不到广告SDK，返回一个空的适配器
        adLoader = new EmptyComponentLoader(context, adSource, adPlatform, listener, adWorkerParams, positionId);

        // The result is never null: EmptyComponentLoader is the fallback when neither factory
        // returns a loader.
        return adLoader;
    }

    /**
     * 创建AdWorker根组
     */
    public static AbstractAdLoaderStratifyGroup createLoaderStratifyGroup(String sessionId, boolean offlineMode, Context context, AdWorker worker, String adPositionID,
                                                                          PositionConfigBean positionConfigBean, IAdListener listener, AdWorkerParams adWorkerParams,
                                                                          SceneAdRequest sceneAdRequest, long requestConfigTimeCost) {

        int adPositionType = positionConfigBean.getAdPositionType();
        // Cache expiry and wait time come from the global config for this position type, and every
        // loader and group built below shares them.
        final GlobalConfigBean.ConfigsBean globalConfigByAdType = AdConfigCenter.getInstance().getGlobalConfigByAdType(adPositionType);
        final int cacheExpireTime = globalConfigByAdType.expireTime;
        //超时等待时间
        final int bestWaiting = globalConfigByAdType.overTime;
        // 先创建根组广告组
        AbstractAdLoaderCompareBiddingStratifyGroup rootStratifyGroup = null;
        AbstractAdLoaderCompareBiddingStratifyGroup preStratifyGroup;
        AdLoaderBiddingStratifyGroup biddingStratifyGroup = null;
        AbstractAdLoaderBiddingStratifyGroup pushCacheBiddingStratifyGroup = null;
        AbstractAdLoaderCompareBiddingStratifyGroup currentStratifyGroup;

        // 遍历竞价广告源
        ArrayList<PositionConfigBean.PositionConfigItem> bidCfgList = positionConfigBean.getBidConfigs();
        for (PositionConfigBean.PositionConfigItem posItem : bidCfgList) {
            AdLoader adLoader = makeAdLoader(sessionId, context, posItem, listener, adWorkerParams, sceneAdRequest, requestConfigTimeCost, adPositionID, worker, cacheExpireTime);
            // Sources whose platform has no registered AdSource are skipped.
            if (adLoader == null) {
                LogUtils.loge(null, "getAdSource return null : " + posItem.getAdPlatform());
                continue;
            }

            // 支持ecpm竞价的加入到根组竞价中
            if (adLoader.isSupportCalculateECPM()) {
                // 构建广告组ID
                ParameterAdLoaderStratifyGroup groupParam = new ParameterAdLoaderStratifyGroup();
                // A param object is built for every qualifying source, but only the first is used,
                // because each bidding group is created once.
                groupParam.setTargetWorker(worker);
                groupParam.setPriorityS(0);
                groupParam.setAdPositionID(adPositionID);
                groupParam.setListener(listener);
                groupParam.setContext(context);
                groupParam.setAdWorkerParams(adWorkerParams);
                groupParam.setStgId(positionConfigBean.getStgId());
                groupParam.setAdPositionType(adPositionType);
                groupParam.setSessionId(sessionId);


                // offlineMode is fixed for the whole call, so at most one of the two bidding
                // groups is created.
                if (offlineMode) {
                    // 离线：push入缓存，可以竞价但是只是把ecpm更高的推入缓存
                    if (pushCacheBiddingStratifyGroup == null) {
                        pushCacheBiddingStratifyGroup = new AdLoaderBiddingStratifyGroupPushCache(groupParam);
                        pushCacheBiddingStratifyGroup.setBestWaiting(bestWaiting);
                    }
                    pushCacheBiddingStratifyGroup.addAdLoader(adLoader);
                    // The loader records its group's best-wait time for statistics.
                    adLoader.getStatisticsAdBean().setStratifyBestWaiting(pushCacheBiddingStratifyGroup.getBestWaiting());
                } else {
                    // 在线：在线竞价
                    if (biddingStratifyGroup == null) {
                        biddingStratifyGroup = new AdLoaderBiddingStratifyGroup(groupParam);
                        biddingStratifyGroup.setBestWaiting(bestWaiting);
                    }
                    biddingStratifyGroup.addAdLoader(adLoader);
                    adLoader.getStatisticsAdBean().setStratifyBestWaiting(biddingStratifyGroup.getBestWaiting());
                }
            }

        }

        // 遍历广告源
        preStratifyGroup = null;
        // Starting at -1 makes the first ordinary source open a new group, provided no configured
        // priority is -1.
        int prevPriority = -1;
        ArrayList<PositionConfigBean.PositionConfigItem> cfgList = positionConfigBean.getAdConfig();

        // 组装多阶组广告
        for (PositionConfigBean.PositionConfigItem posItem : cfgList) {

            //缓存ecpm不低于该广告源ecpm时，跳过该广告源
            if (worker.isFillHighEcpmMode() && worker.getLowestEcmp() != null && posItem.getThirdEcpm() != null && worker.getLowestEcmp() >= posItem.getThirdEcpm()) {
                // In fill-high-ECPM mode a source is skipped when the lowest cached ECPM is at
                // least its third-party ECPM: with a cached 30, a source at 30 is skipped and one
                // at 31 is kept; a null on either side keeps the source.
                continue;
            }

            // 初始化广告源
            AdLoader adLoader = makeAdLoader(sessionId, context, posItem, listener, adWorkerParams, sceneAdRequest, requestConfigTimeCost, adPositionID, worker, cacheExpireTime);
            if (adLoader != null) {
                // 当广告源优先级发生变化时，重新添加一个广告组
                int priorityS = posItem.getPriorityS();
                // Only a change from the previous item opens a group, so grouping depends on list
                // order: priorities 1,1,2 give groups [a,b] and [c], while 1,2,1 give three
                // groups.
                if (prevPriority != priorityS) {
                    // 构建广告组ID
                    ParameterAdLoaderStratifyGroup groupParam = new ParameterAdLoaderStratifyGroup();
                    groupParam.setTargetWorker(worker);
                    groupParam.setPriorityS(priorityS);
                    groupParam.setAdPositionID(adPositionID);
                    groupParam.setListener(listener);
                    groupParam.setContext(context);
                    groupParam.setAdWorkerParams(adWorkerParams);
                    groupParam.setStgId(positionConfigBean.getStgId());
                    groupParam.setSessionId(sessionId);
                    groupParam.setAdPositionType(adPositionType);

                    if (offlineMode) {
                        // 离线：纯缓存池策略
                        AdLoaderStratifyGroupPushCache stratifyGroupPushCache = new AdLoaderStratifyGroupPushCache(groupParam);
                        // The linked bidding group is null when no bidding source qualified.
                        stratifyGroupPushCache.setAdLoaderBiddingStratifyGroup(pushCacheBiddingStratifyGroup);
                        stratifyGroupPushCache.setBestWaiting(bestWaiting);
                        currentStratifyGroup = stratifyGroupPushCache;
                    } else {
                        // 在线：正常加载
                        AdLoaderStratifyGroup stratifyGroup = new AdLoaderStratifyGroup(groupParam);
                        stratifyGroup.setAdLoaderBiddingStratifyGroup(biddingStratifyGroup);
                        stratifyGroup.setBestWaiting(bestWaiting);
                        currentStratifyGroup = stratifyGroup;
                    }

                    // The first group created becomes the root; each later one is appended after
                    // the previous, forming a linked list in the order priorities change.
                    if (rootStratifyGroup == null) {
                        // 广告源组的根节点
                        rootStratifyGroup = currentStratifyGroup;
                    } else {
                        preStratifyGroup.setNextLoaderGroup(currentStratifyGroup);
                    }

                    preStratifyGroup = currentStratifyGroup;
                } else {
                    // 同一优先级，加入当前广告组
                    currentStratifyGroup = preStratifyGroup;
                }
                prevPriority = priorityS;
                currentStratifyGroup.addAdLoader(adLoader);
                adLoader.getStatisticsAdBean().setStratifyBestWaiting(currentStratifyGroup.getBestWaiting());
            } else {
                LogUtils.loge(null, "getAdSource return null : " + posItem.getAdPlatform());
            }
        }

        // When only online bidding sources produced loaders, an empty priority-0 group becomes the
        // root just to carry the bidding group. Offline mode has no such case, so null is returned
        // when no ordinary source produced a loader.
        if (rootStratifyGroup == null && biddingStratifyGroup != null) {
            // 没有广告源，根节点为空，新建根节点
            ParameterAdLoaderStratifyGroup groupParam = new ParameterAdLoaderStratifyGroup();
            groupParam.setTargetWorker(worker);
            groupParam.setPriorityS(0);
            groupParam.setAdPositionID(adPositionID);
            groupParam.setListener(listener);
            groupParam.setContext(context);
            groupParam.setAdWorkerParams(adWorkerParams);
            groupParam.setStgId(positionConfigBean.getStgId());
            groupParam.setSessionId(sessionId);
            groupParam.setAdPositionType(adPositionType);
            AdLoaderStratifyGroup stratifyGroup = new AdLoaderStratifyGroup(groupParam);
            stratifyGroup.setAdLoaderBiddingStratifyGroup(biddingStratifyGroup);
            rootStratifyGroup = stratifyGroup;
        }

        return rootStratifyGroup;
    }

    private static AdLoader makeAdLoader(String sessionId, Context context, PositionConfigBean.PositionConfigItem posItem, IAdListener listener, AdWorkerParams adWorkerParams,
                                         SceneAdRequest sceneAdRequest, long requestConfigTimeCost, String adPositionID, AdWorker worker, int cacheExpireTime) {
        // Null is returned only for an unregistered platform; createLoader always yields a loader,
        // so the setters below run on a non-null object.
        AdSource adSource = SourceManager.getInstance().getAdSource(posItem.getAdPlatform());
        if (adSource == null) {
            LogUtils.loge(null, "getAdSource return null : " + posItem.getAdPlatform());
            return null;
        }
        AdLoader adLoader = createLoader(context, adSource, posItem, listener, adWorkerParams, adPositionID);
        // Request, timing, worker, session and cache-expiry data are stamped on every loader,
        // bidding or ordinary, before any group receives it.
        adLoader.setSceneAdRequest(sceneAdRequest);
        adLoader.setRequestConfigTimeCost(requestConfigTimeCost);
        adLoader.setTargetWorker(worker);
        adLoader.setSessionId(sessionId);
        adLoader.setCacheExpireTime(cacheExpireTime);
        adLoader.getStatisticsAdBean().setSessionId(sessionId);
        return adLoader;
    }
}
