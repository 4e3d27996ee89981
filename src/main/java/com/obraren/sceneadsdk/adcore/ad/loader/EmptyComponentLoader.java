/*
 * Extends EmptyLoader, so loading still fails over to the next loader. It adds three things: it
 * logs construction, it uploads a plugin ad error statistic built from mSourceType and
 * mAdPlatform, and on load failure it logs a message asking to check that the matching ad module
 * dependency was added.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.plugin.utils.PluginUploadStatisticsUtil;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class EmptyComponentLoader extends EmptyLoader {

    protected EmptyComponentLoader(Context context, AdSource sources, PositionConfigBean.PositionConfigItem mAdConfig, IAdListener listener, AdWorkerParams adWorkerParams, String stsGroupId) {
        super(context, sources, mAdConfig, listener, adWorkerParams, stsGroupId);

        LogUtils.logi("yzh", " EmptyComponentLoader constructor " + mSourceType);
    }

    @Override
    public void loadAfterInit() {

        // The parent call runs first. It records the fail statistic and calls loadNext, so the
        // upload below happens only after the hand-over to the next loader has been made.
        super.loadAfterInit();

        LogUtils.logi("yzh", " EmptyComponentLoader loadAfterInit "+mSourceType);

        String extraInfo = "adSource : "+mSourceType + ", adPlatform : "+ mAdPlatform + ", EmptyComponentLoader";
        PluginUploadStatisticsUtil.uploadLoadPluginAdErrorStatistics(context, extraInfo);
    }

    @Override
    protected void onLoadAdFailed(String msg) {
        LogUtils.loge(AD_LOG_TAG, EmptyComponentLoader.class.getSimpleName() + " sceneAdId: " + sceneAdId + ", positionId: " + positionId + ",调用第三方接口失败：请检查是否添加相应广告模块的依赖 : "+mSourceType);
    }
}
