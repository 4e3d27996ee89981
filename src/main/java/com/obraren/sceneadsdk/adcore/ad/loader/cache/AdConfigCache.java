/*
 * Persists ad configuration as fastjson strings in the MMKV store with ID "AD_CONFIG_CACHE":
 * position rules are keyed by their position id, while the product-to-position map and the global
 * config each use a fixed key. Every getter opens the same store by ID, so values written by the
 * put methods are visible to later reads.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mmkv.MMKV;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;

import java.util.HashMap;
import java.util.Map;

public class AdConfigCache {
    private static final String AD_CONFIG_CACHE = "AD_CONFIG_CACHE";

    private static final String AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY = "AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY";
    private static final String CONFIG_GLOBAL_CONFIG = "CONFIG_GLOBAL_CONFIG";

    public static void putAdRule(String positionId, PositionConfigBean positionConfigBean) {
        MMKV mmkv = MMKV.mmkvWithID(AD_CONFIG_CACHE);
        String json = JSON.toJSONString(positionConfigBean);
        mmkv.putString(positionId, json);
    }

    public static PositionConfigBean getAdRule(String positionId) {
        MMKV mmkv = MMKV.mmkvWithID(AD_CONFIG_CACHE);
        // A null default lets a missing entry be told apart from a stored one and return null.
        String defValue = null;
        String json = mmkv.getString(positionId, defValue);
        if (json == null) {
            return null;
        }
        PositionConfigBean positionConfigBean = JSON.parseObject(json, PositionConfigBean.class);
        if (positionConfigBean != null) {
            // setCache(true) marks beans that came from this disk store rather than from a fresh
            // fetch.
            positionConfigBean.setCache(true);
        }
        return positionConfigBean;
    }

    /**
     * 缓存配置表映射关系
     */
    public static void putPositionListConfig(Map<String, String> config) {
        MMKV mmkv = MMKV.mmkvWithID(AD_CONFIG_CACHE);
        String json = JSON.toJSONString(config);
        if (json != null) {
            mmkv.putString(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY, json);
        }
    }

    public static Map<String, String> getPositionListConfig() {
        MMKV mmkv = MMKV.mmkvWithID(AD_CONFIG_CACHE);

        String json = mmkv.getString(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY, null);
        // The TypeReference keeps the generic type, so the JSON is read back as a HashMap<String,
        // String> and not as a plain JSONObject.
        return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
    }

    /**
     * 缓存全局配置
     */
    public static void putGlobalConfigBean(GlobalConfigBean globalConfigBean) {
        if (globalConfigBean == null) {
            return;
        }
        // A bean with no configs is never written, so a fetch that returns no configs leaves the
        // previously stored global config in place.
        if (globalConfigBean.configs == null || globalConfigBean.configs.isEmpty()) {
            return;
        }

        MMKV mmkv = MMKV.mmkvWithID(AD_CONFIG_CACHE);
        String json = JSON.toJSONString(globalConfigBean);
        if (json != null) {
            mmkv.putString(CONFIG_GLOBAL_CONFIG, json);
        }
    }

    public static GlobalConfigBean getGlobalConfigBean() {
        MMKV mmkv = MMKV.mmkvWithID(AD_CONFIG_CACHE);

        String json = mmkv.getString(CONFIG_GLOBAL_CONFIG, null);
        return JSON.parseObject(json, GlobalConfigBean.class);
    }
}
