/*
 * Maps an ad source type string plus a numeric ad type to the ad form, as AdSourceType. The table
 * is built once in the static initializer, and findAdSourceTypeByAdSource looks it up for a
 * loader. Any source or ad type not in the table, as well as an empty or missing source, resolves
 * to AdSourceType.OTHER.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.source.EmptyAdSource;
import com.obraren.sceneadsdk.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.Map;

/**
 * 从广告源类型+ad_type 确定一个广告内容的广告类型
 *
 */

public class AdSourceTypeOldDataManagement {

    /**
     * The outer key is the source type string, matched case-sensitively; the inner key is the ad
     * type number. The maps are ordinary mutable HashMaps.
     */
    public static final Map<String, Map<Integer, AdSourceType>> AD_SOURCE_TYPE = new HashMap<>();

    static {
        // Reused for each source. Each inner map is stored in the outer map before it is filled,
        // which works because the outer map holds the reference.
        Map<Integer, AdSourceType> adTypeMap;

        // ----- Gdt -----
        adTypeMap = new HashMap<>();
        AD_SOURCE_TYPE.put("GDT", adTypeMap);
        // In GDT, 3, 5 and 7 all map to FEED, and 9 and 11 both map to INTERACTION. An unlisted
        // type such as 4 falls back to OTHER.
        adTypeMap.put(3, AdSourceType.FEED);
        // 广点通 5=feed
        adTypeMap.put(5, AdSourceType.FEED);
        adTypeMap.put(6, AdSourceType.REWARD_VIDEO);
        adTypeMap.put(7, AdSourceType.FEED);
        adTypeMap.put(8, AdSourceType.SPLASH);
        adTypeMap.put(9, AdSourceType.INTERACTION);
        adTypeMap.put(10, AdSourceType.BANNER);
        adTypeMap.put(11, AdSourceType.INTERACTION);
        adTypeMap.put(12, AdSourceType.FULL_VIDEO);

        // ----- CSJ -----
        adTypeMap = new HashMap<>();
        // In CSJ, 1, 6, 12 and 15 map to INTERACTION; 4, 8, 16 and 17 to FEED; and 20, 21 and 23
        // to BANNER. Gaps such as 3 resolve to OTHER.
        AD_SOURCE_TYPE.put("CSJ", adTypeMap);

        // 穿山甲 1=插屏广告
        adTypeMap.put(1, AdSourceType.INTERACTION);
        // 穿山甲 2=激励视频
        adTypeMap.put(2, AdSourceType.REWARD_VIDEO);
        // 穿山甲 4=信息流
        adTypeMap.put(4, AdSourceType.FEED);
        // 穿山甲 5=全屏视频
        adTypeMap.put(5, AdSourceType.FULL_VIDEO);
        adTypeMap.put(6, AdSourceType.INTERACTION);
        // 穿山甲 7=开屏
        adTypeMap.put(7, AdSourceType.SPLASH);
        // 穿山甲 8=feed
        adTypeMap.put(8, AdSourceType.FEED);
        // 穿山甲 12=全屏插屏
        adTypeMap.put(12, AdSourceType.INTERACTION);
        // 穿山甲 15=插屏
        adTypeMap.put(15, AdSourceType.INTERACTION);
        adTypeMap.put(16, AdSourceType.FEED);
        // 穿山甲 17=视频信息流
        adTypeMap.put(17, AdSourceType.FEED);
        // 穿山甲 20=Banner
        adTypeMap.put(20, AdSourceType.BANNER);
        // 穿山甲 21=Banner
        adTypeMap.put(21, AdSourceType.BANNER);
        // 穿山甲 23=Banner
        adTypeMap.put(23, AdSourceType.BANNER);

        // ----- BaiDu -----
        adTypeMap = new HashMap<>();
        // The key is lowercase, so a source type of "Baidu" would find no map. Types 3, 4, 5 and 9
        // all resolve to FEED.
        AD_SOURCE_TYPE.put("baidu", adTypeMap);

        // 百度 2=开屏
        adTypeMap.put(2, AdSourceType.SPLASH);
        // 百度 3=信息流单图
        adTypeMap.put(3, AdSourceType.FEED);
        // 百度 8=插屏
        adTypeMap.put(8, AdSourceType.INTERACTION);
        // 百度 9=信息流多图
        adTypeMap.put(9, AdSourceType.FEED);
        // 百度4=信息流大图
        adTypeMap.put(4, AdSourceType.FEED);
        // 百度5=信息流feed
        adTypeMap.put(5, AdSourceType.FEED);
        // 百度 6=激励视频
        adTypeMap.put(6, AdSourceType.REWARD_VIDEO);
        // 百度 7=Banner
        adTypeMap.put(7, AdSourceType.BANNER);

        // ----- MobVista -----
        adTypeMap = new HashMap<>();
        // Both 3 and 7 resolve to INTERACTION.
        AD_SOURCE_TYPE.put("mobvista", adTypeMap);

        // mobvista 1=视频
        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);
        // mobvista 2=信息流
        adTypeMap.put(2, AdSourceType.FEED);
        // mobvista 3=插屏
        adTypeMap.put(3, AdSourceType.INTERACTION);
        // mobvista 4=banner
        adTypeMap.put(4, AdSourceType.BANNER);
        // mobvista 5=全屏视频
        adTypeMap.put(5, AdSourceType.FULL_VIDEO);
        // mobvista 6=开屏
        adTypeMap.put(6, AdSourceType.SPLASH);
        adTypeMap.put(7, AdSourceType.INTERACTION);


        // ----- HuDong -----
        adTypeMap = new HashMap<>();
        // Only type 1 is known for HuDong, which has no entry in the version table of
        // AdReflectVersionUtils.
        AD_SOURCE_TYPE.put("HuDong", adTypeMap);

        // 互动 1=feed
        adTypeMap.put(1, AdSourceType.FEED);

        // ---- Tuia2 ------
        adTypeMap = new HashMap<>();
        // The same number means different forms per source: type 1 is INTERACTION for tuia2 but
        // BANNER for TuiaFox.
        AD_SOURCE_TYPE.put("tuia2", adTypeMap);
        // 推啊  1=插屏
        adTypeMap.put(1, AdSourceType.INTERACTION);

        // ---- TuiaFox ------
        adTypeMap = new HashMap<>();
        AD_SOURCE_TYPE.put("TuiaFox", adTypeMap);
        // 狐狸推啊  1=Banner
        adTypeMap.put(1, AdSourceType.BANNER);
        // 狐狸推啊  2=Feed
        adTypeMap.put(2, AdSourceType.FEED);

        // ---- Jinlin ------
        adTypeMap = new HashMap<>();
        // Type 2 is mapped to OTHER explicitly, which gives the same result as leaving it out.
        AD_SOURCE_TYPE.put("Jinlin", adTypeMap);
        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);
        adTypeMap.put(2, AdSourceType.OTHER);
        adTypeMap.put(3, AdSourceType.FEED);

        // ---- TongWan ------
        adTypeMap = new HashMap<>();
        // Types 1 and 6 both resolve to REWARD_VIDEO, and 2 and 5 to OTHER.
        AD_SOURCE_TYPE.put("TongWan", adTypeMap);
        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);
        adTypeMap.put(2, AdSourceType.OTHER);
        adTypeMap.put(3, AdSourceType.FEED);
        // 通玩 4=插屏
        adTypeMap.put(4, AdSourceType.INTERACTION);
        adTypeMap.put(5, AdSourceType.OTHER);
        // 通玩 6=Reward
        adTypeMap.put(6, AdSourceType.REWARD_VIDEO);

        // ---- CommonAd ------
        adTypeMap = new HashMap<>();
        // Types 1 and 3 both resolve to FEED.
        AD_SOURCE_TYPE.put("commonad", adTypeMap);
        adTypeMap.put(1, AdSourceType.FEED);
        adTypeMap.put(2, AdSourceType.INTERACTION);
        adTypeMap.put(3, AdSourceType.FEED);
        // 公共 4=Splash
        adTypeMap.put(4, AdSourceType.SPLASH);
        // 公共 5=Reward
        adTypeMap.put(5, AdSourceType.REWARD_VIDEO);
        // 公共 6=全屏
        adTypeMap.put(6, AdSourceType.FULL_VIDEO);

        // ---- HongYi ------
        adTypeMap = new HashMap<>();
        // Types 1 and 4 both resolve to REWARD_VIDEO, and 2 and 5 both to FEED.
        AD_SOURCE_TYPE.put("HongYi", adTypeMap);
        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);
        // 鸿烨 Feed=2
        adTypeMap.put(2, AdSourceType.FEED);
        // 鸿烨 Interaction=3
        adTypeMap.put(3, AdSourceType.INTERACTION);
        // 鸿烨 4=Reward
        adTypeMap.put(4, AdSourceType.REWARD_VIDEO);
        // 鸿烨 5=feed
        adTypeMap.put(5, AdSourceType.FEED);
        // 鸿烨 6=开屏
        adTypeMap.put(6, AdSourceType.SPLASH);
        // 鸿烨 7=Banner
        adTypeMap.put(7, AdSourceType.BANNER);

        // ---- KuaiShou ------
        adTypeMap = new HashMap<>();
        // Types 3, 4 and 5 all resolve to FEED, and 6 to OTHER.
        AD_SOURCE_TYPE.put("KuaiShou", adTypeMap);

        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);
        // 快手 全屏
        adTypeMap.put(2, AdSourceType.FULL_VIDEO);
        adTypeMap.put(3, AdSourceType.FEED);
        adTypeMap.put(4, AdSourceType.FEED);
        //  信息流
        adTypeMap.put(5, AdSourceType.FEED);
        adTypeMap.put(6, AdSourceType.OTHER);
        //  开屏
        adTypeMap.put(7, AdSourceType.SPLASH);

        // ---- Vloveplay ------
        adTypeMap = new HashMap<>();
        // Types 2 and 4 both resolve to INTERACTION.
        AD_SOURCE_TYPE.put("Vloveplay", adTypeMap);

        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);
        // 插屏
        adTypeMap.put(2, AdSourceType.INTERACTION);
        //  feed
        adTypeMap.put(3, AdSourceType.FEED);
        adTypeMap.put(4, AdSourceType.INTERACTION);

        // ---- YiXuan ------
        adTypeMap = new HashMap<>();
        // Each of types 1 to 6 maps to a different form.
        AD_SOURCE_TYPE.put("YiXuan", adTypeMap);
        //  Banner
        adTypeMap.put(1, AdSourceType.BANNER);
        //  开屏
        adTypeMap.put(2, AdSourceType.SPLASH);
        // 插屏
        adTypeMap.put(3, AdSourceType.INTERACTION);
        //  feed
        adTypeMap.put(4, AdSourceType.FEED);
        //  视频
        adTypeMap.put(5, AdSourceType.REWARD_VIDEO);
        // 全屏
        adTypeMap.put(6, AdSourceType.FULL_VIDEO);

        // ---- OneWay ------
        adTypeMap = new HashMap<>();
        // Types 3, 4 and 5 all resolve to INTERACTION.
        AD_SOURCE_TYPE.put("OneWay", adTypeMap);
        //  开屏
        adTypeMap.put(1, AdSourceType.SPLASH);
        //  视频
        adTypeMap.put(2, AdSourceType.REWARD_VIDEO);
        // 插屏
        adTypeMap.put(3, AdSourceType.INTERACTION);
        //  插屏
        adTypeMap.put(4, AdSourceType.INTERACTION);
        adTypeMap.put(5, AdSourceType.INTERACTION);
        //  feed
        adTypeMap.put(6, AdSourceType.FEED);

        // ---- Sigmob ------
        adTypeMap = new HashMap<>();
        // Only types 1 to 3 are known; type 4 would resolve to OTHER.
        AD_SOURCE_TYPE.put("Sigmob", adTypeMap);
        //  开屏
        adTypeMap.put(1, AdSourceType.SPLASH);
        //  视频
        adTypeMap.put(2, AdSourceType.REWARD_VIDEO);
        // 全屏
        adTypeMap.put(3, AdSourceType.FULL_VIDEO);

        // ---- Plb ------
        adTypeMap = new HashMap<>();
        // Types 1 to 4 each map to a different form.
        AD_SOURCE_TYPE.put("Plb", adTypeMap);
        //  Feed
        adTypeMap.put(1, AdSourceType.FEED);
        adTypeMap.put(2, AdSourceType.REWARD_VIDEO);
        //InteractionNormal
        adTypeMap.put(3, AdSourceType.INTERACTION);
        // 开屏
        adTypeMap.put(4, AdSourceType.SPLASH);

        // ---- AdTalk ------
        adTypeMap = new HashMap<>();
        // A single known type, so every other AdTalk ad type resolves to OTHER.
        AD_SOURCE_TYPE.put("AdTalk", adTypeMap);
        //  激励
        adTypeMap.put(1, AdSourceType.REWARD_VIDEO);

        // ---- WangMai ------
        adTypeMap = new HashMap<>();
        // Only type 1 is known for WangMai.
        AD_SOURCE_TYPE.put("WangMai", adTypeMap);
        //  Splash
        adTypeMap.put(1, AdSourceType.SPLASH);

        // ---- CSJMediation ------
        adTypeMap = new HashMap<>();
        // Types 4 and 7 both resolve to INTERACTION.
        AD_SOURCE_TYPE.put("CSJMediation", adTypeMap);
        adTypeMap.put(1, AdSourceType.SPLASH);
        //  激励
        adTypeMap.put(2, AdSourceType.REWARD_VIDEO);
        //  全屏
        adTypeMap.put(3, AdSourceType.FULL_VIDEO);
        //  插屏
        adTypeMap.put(4, AdSourceType.INTERACTION);
        //  Banner
        adTypeMap.put(5, AdSourceType.BANNER);
        //  Feed
        adTypeMap.put(6, AdSourceType.FEED);
        adTypeMap.put(7, AdSourceType.INTERACTION);

        // An empty map, so every ad type under "EMPTY" resolves to OTHER.
        AD_SOURCE_TYPE.put("EMPTY", new HashMap<>());
    }

    /**
     * 根据广告源类型和广告类型查询广告形式
     */
    public static AdSourceType findAdSourceTypeByAdSource(AdLoader adLoader) {
        // Example: a CSJ source with ad type 7 gives SPLASH; the same source with ad type 3, or
        // any type for an unlisted source, leaves adSourceType null and returns OTHER.
        Map<Integer, AdSourceType> map;
        AdSourceType adSourceType = null;
        // A null or EmptyAdSource source skips the table and goes straight to OTHER.
        if (adLoader.getSource() != null && !(adLoader.getSource() instanceof EmptyAdSource)) {
            map = AD_SOURCE_TYPE.get(adLoader.getSource().getSourceType());
            if (map != null) {
                adSourceType = map.get(adLoader.getAdType());
            }
        }

        // This guarantees a non-null result for every input that gets past the source checks.
        if (adSourceType == null) {
            adSourceType = AdSourceType.OTHER;
        }

        return adSourceType;
    }
}
