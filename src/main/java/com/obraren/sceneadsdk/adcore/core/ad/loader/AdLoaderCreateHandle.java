/*
 * Chooses and builds the AdLoader for one ad request from two keys: the AdSource's source type
 * string and the position config item's integer ad type. Every loader constructor receives the
 * same six arguments unchanged, and any combination the switch does not recognise returns null, so
 * callers must check the result before using it.
 */
package com.obraren.sceneadsdk.adcore.core.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.hd.HdAdLoader;
import com.obraren.sceneadsdk.adcore.ad.loader.zhike.ZhikeLoader1;
import com.obraren.sceneadsdk.adcore.ad.loader.zhike.ZhikeLoader2;
import com.obraren.sceneadsdk.adcore.ad.loader.zhike.ZhikeLoader3;
import com.obraren.sceneadsdk.adcore.ad.loader.zhike.ZhikeLoader4;
import com.obraren.sceneadsdk.adcore.ad.loader.zhike.ZhikeLoader5;
import com.obraren.sceneadsdk.adcore.ad.loader.zhike.ZhikeLoader6;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 广告加载器构造处理类
 */
public class AdLoaderCreateHandle {

    /**
     * 构造广告加载器
     */
    public static AdLoader createLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem,
                                        final IAdListener adLoadListener,
                                        AdWorkerParams params, String requestId) {

        // Stays null unless a branch below matches, and that null is the result for unsupported
        // combinations.
        AdLoader adLoader = null;
        // A null source becomes an empty string, which matches no case label, so the method
        // returns null instead of failing.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        // A missing config item gives -1, which neither branch accepts, so the result is again
        // null.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        switch (sourceType) {
            case "commonad"://通用广告
                // Ad types 1 to 6 map one-to-one onto ZhikeLoader1 to ZhikeLoader6; for example, a
                // commonad source with ad type 3 builds ZhikeLoader3, while ad type 7 reaches
                // default and leaves the loader null.
                switch (adType) {
                    case 1:
                        adLoader = new ZhikeLoader1(context, adSource, positionConfigItem,
                                adLoadListener, params, requestId);
                        break;
                    case 2:
                        adLoader = new ZhikeLoader2(context, adSource, positionConfigItem,
                                adLoadListener, params, requestId);
                        break;
                    case 3:
                        adLoader = new ZhikeLoader3(context, adSource, positionConfigItem,
                                adLoadListener, params, requestId);
                        break;
                    case 4:
                        adLoader = new ZhikeLoader4(context, adSource, positionConfigItem,
                                adLoadListener, params, requestId);
                        break;
                    case 5:
                        adLoader = new ZhikeLoader5(context, adSource, positionConfigItem,
                                adLoadListener, params, requestId);
                        break;
                    case 6:
                        adLoader = new ZhikeLoader6(context, adSource, positionConfigItem,
                                adLoadListener, params, requestId);
                        break;
                    default:
                        break;
                }
                break;
            case "HuDong": //互动广告
                // Only ad type 1 is handled for this source type, so a HuDong source with ad type
                // 2 returns null.
                if (adType == 1) {
                    adLoader = new HdAdLoader(context, adSource, positionConfigItem,
                            adLoadListener, params, requestId);
                }
                break;
            default:
                break;
        }
        return adLoader;
    }
}
