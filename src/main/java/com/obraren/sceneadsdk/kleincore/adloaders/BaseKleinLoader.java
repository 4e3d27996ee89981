/*
 * Shared base for the Klein ad loaders: every subclass reports cache support and builds its
 * request from one JSON placement for this position.
 */
package com.obraren.sceneadsdk.kleincore.adloaders;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * klein广告加载器父类
 */
public abstract class BaseKleinLoader extends AdLoader {

    public BaseKleinLoader(Context context, AdSource adPlatformConfig, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams workerParams, String AD_LOG_TAG) {
        super(context, adPlatformConfig, positionConfigItem, adListener, workerParams, AD_LOG_TAG);
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }

    /**
     * Builds a request for a single ad at one placement. For example, positionId 123 gives
     * {"placements":[{"pos_id":123,"ad_count":1}]}, with the id inserted unquoted.
     */
    protected String generatePositionData() {
        return "{\"placements\":[{\"pos_id\":" + positionId + ",\"ad_count\":1}]}";
    }
}
