/*
 * Requests a Kuaishou content page and wraps it in a proxy. The proxy is handed to the caller's
 * KuaiShouShortVideoListener, which displays it elsewhere, so doShow is empty. The page gives no
 * load callback, so load, show and click statistics are sent when an ad item's page is entered.
 * destroy detaches the proxy's listeners.
 */
package com.obraren.sceneadsdk.kuaishoucore.adloaders;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.obraren.sceneadsdk.ad.data.result.KsContentPageProxy;
import com.obraren.sceneadsdk.ad.data.result.SimplePageListener;
import com.obraren.sceneadsdk.ad.data.result.SimpleVideoListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.KuaiShouShortVideoListener;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.IAdListenerProxy;

import java.util.Map;

public class KuaiShouLoader6 extends BaseKsLoader {
    private KsContentPageProxy mKsContentPageProxy;

    public KuaiShouLoader6(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String appId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, appId);
    }

    @Override
    protected void loadAfterInit() {
        // loadContentPage returns the page directly, with no error path, so this loader never
        // calls loadNext or loadFailStat.
        KsContentPage ksContentPage = KsAdSDK.getLoadManager().loadContentPage(createScene());
        mKsContentPageProxy = new KsContentPageProxy(ksContentPage);
        mKsContentPageProxy.addPageListener(new SimplePageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {
                // This runs for every page entered. Only the ad items among them produce
                // statistics.
                tryShowAdStatistics(contentItem);
            }
        });
        mKsContentPageProxy.addVideoListener(new SimpleVideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                tryShowAdStartStatistics(contentItem);
            }
        });
        // Null unless adListener is an IAdListenerProxy wrapping a KuaiShouShortVideoListener. In
        // that case the proxy is built but no one receives it.
        KuaiShouShortVideoListener listener = getVideoListener();
        if (listener != null){
            listener.onContentLoaded(mKsContentPageProxy);
        }
    }


    /**
     * 因为没有加载成功的回调,所以这里在内容变化后补打加载成功和展示的统计
     */
    private void tryShowAdStatistics(KsContentPage.ContentItem contentItem) {
        //判断是不是广告的item
        if (contentItem.materialType == 2 || contentItem.materialType == 3) {
            // All three statistics are sent together each time an ad item's page is entered.
            // Entering the same ad item twice therefore sends them twice.
            doAdLoadStatistics();
            doAdShowStatistics(mSceneAdRequest);
            doAdClickStatistics(mSceneAdRequest);
        }
    }

    private void tryShowAdStartStatistics(KsContentPage.ContentItem contentItem){
    }

    @Override
    protected void doShow(Activity activity) {
        // 由其他方式展示
    }

    @Override
    protected Map<String, Object> getExtraStatistics() {
        return super.getExtraStatistics();
    }

    /**
     * Unwraps the proxy listener to reach the listener the caller originally supplied. Any other
     * listener type yields null.
     */
    private KuaiShouShortVideoListener getVideoListener(){
        //获取到当前自己的代理监听
        if (adListener != null && adListener instanceof IAdListenerProxy) {
            //获取到原始监听
            IAdListener listener = ((IAdListenerProxy) adListener).getSourceListener();
            if (listener != null && listener instanceof KuaiShouShortVideoListener) {
                return (KuaiShouShortVideoListener) listener;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check makes a repeated destroy harmless.
        if (mKsContentPageProxy != null){
            mKsContentPageProxy.clearListeners();
            mKsContentPageProxy = null;
        }
    }
}
