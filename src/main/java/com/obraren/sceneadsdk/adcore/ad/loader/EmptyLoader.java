/*
 * Placeholder loader that never loads an ad. loadAfterInit records a load-fail statistic and hands
 * over to the next loader, and doShow forwards to the next loader's show. getSource substitutes a
 * lazily created EmptyAdSource when the parent returns null, so callers of getSource never get
 * null.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.source.EmptyAdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class EmptyLoader extends AdLoader{

    protected String mSourceType;//广告源类型，取自AdSource
    protected String mAdPlatform;
    protected AdSource mEmptyAdSource;

    protected EmptyLoader(Context context, AdSource sources, PositionConfigBean.PositionConfigItem mAdConfig, IAdListener listener, AdWorkerParams adWorkerParams, String stsGroupId) {
        super(context, sources, mAdConfig, listener, adWorkerParams, stsGroupId);

        // A null source yields an empty type string instead of failing, so the log and statistic
        // text built from mSourceType still work.
        mSourceType = sources != null ? sources.getSourceType() : "";
        mAdPlatform = mAdConfig.getAdPlatform();
    }

    @Override
    public void loadAfterInit() {

        LogUtils.logi(null,"空广告开始加载 adType: " + adType);

        loadFailStat("空广告开始加载 adType: " + adType + " adSource : "+mSourceType + ", adPlatform : "+ mAdPlatform + ", EmptyComponentLoader");

        // 相当于加载失败，需要进行下一步
        loadNext();
    }

    @Override
    protected void doShow(Activity activity) {
        showNext(activity);
    }

    @Override
    public AdSource getSource() {

        AdSource adSource = super.getSource();

        if(adSource == null){

            // Created on the first call and reused after that, so repeated calls return the same
            // placeholder instance.
            if(mEmptyAdSource == null){
                mEmptyAdSource = new EmptyAdSource();
            }

            adSource = mEmptyAdSource;
        }

        return adSource;
    }
}
