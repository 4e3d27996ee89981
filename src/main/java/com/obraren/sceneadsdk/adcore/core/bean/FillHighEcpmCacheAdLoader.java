package com.obraren.sceneadsdk.adcore.core.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 缓存竞价广告信息类
 */
@EqualsAndHashCode
@Data
public class FillHighEcpmCacheAdLoader {

    /**
     * 缓存的广告位id
     */
    private String cachePlacementId;

    /**
     * 缓存的广告源id
     */
    private String cacheSourceId;

    /**
     * 缓存的ecpm
     */
    private double cachePlacementEcpm;

    /**
     * 缓存的优先级
     */
    private String cachePlacementPriority;

    /**
     * 缓存的时间
     */
    private long cacheTime;

}
