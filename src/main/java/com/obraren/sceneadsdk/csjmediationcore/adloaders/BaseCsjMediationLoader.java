/*
 * Shared base for the mediation ad loaders. The constructor resolves an Activity and tags
 * statistics with the "CSJMediation" mediation label. Subclasses call loadAfterConfigSuccess so
 * that SDK loading waits until TTAdsSdk has its config. When an ad is shown, subclasses pass the
 * network platform id and rit id to initRealSourceType, which records the real source type and
 * placement that the show and click statistics then report. The class also renders native feed ads
 * into the banner container and native interstitials inside a NativeInteractionDialog, and destroy
 * unregisters any pending config callback.
 */
package com.obraren.sceneadsdk.csjmediationcore.adloaders;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdsSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.reward_download.view.FullRewardView;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.ad.view.NativeInteractionDialog;
import com.obraren.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.obraren.sceneadsdk.adcore.ad.view.style.NativeAdLayFactory;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.csjmediationcore.R;
import com.obraren.sceneadsdk.csjmediationcore.utils.SourceTypeParser;
import com.obraren.sceneadsdk.csjmediationcore.utils.VideoOptionUtil;
import com.obraren.sceneadsdk.csjmediationcore.views.NativeCSJMInteractionView;

import java.util.Map;

/**
 * 穿山甲聚合分支基类
 *
 */
public abstract class BaseCsjMediationLoader extends AdLoader {

    /**
     * Callback registered with TTAdsSdk while config is still loading, kept so destroy can
     * unregister it; it stays null when config was already loaded at load time.
     */
    private TTSettingConfigCallback mSettingConfigCallback;
    /**
     * Activity unwrapped from the given context, or the top activity as a fallback; when it is
     * null, isSupportCache returns false and the splash loader refuses to load.
     */
    protected Activity loadActivity;
    /**
     * Source type resolved by initRealSourceType, set to "CSJMediation" when SourceTypeParser
     * returns an empty value.
     */
    protected String mRealSourceType;
    /**
     * Rit id of the network that served the ad, passed to show and click statistics; it is null
     * until initRealSourceType runs.
     */
    private String mRealSourceAdId;

    protected BaseCsjMediationLoader(Context context, AdSource ad, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adParams, String sceneAdId) {
        super(context, ad, positionConfigItem, adListener, adParams, sceneAdId);

        // getActivityByContext returns the Activity behind the context, or null for a non-Activity
        // context, in which case the current top activity is used.
        loadActivity = ActivityUtils.getActivityByContext(context);
        if (loadActivity == null) {
            loadActivity = ActivityUtils.getTopActivity();
        }
        //默认为聚合"CSJMediation"
        StatisticsAdBean mStatisticsAdBean = getStatisticsAdBean();
        // Mediation fields are set at construction so statistics carry them even if the ad is
        // never shown.
        if (mStatisticsAdBean != null) {
            mStatisticsAdBean.setMediation("CSJMediation");
            mStatisticsAdBean.setMediationId(portionId);
        }
    }

    /**
     * Runs the task at once if TTAdsSdk already has its config. Otherwise the task becomes the
     * config callback and runs when the config arrives; it is stored in mSettingConfigCallback so
     * destroy can unregister it.
     */
    protected void loadAfterConfigSuccess(final Runnable task) {
        if (TTAdsSdk.configLoadSuccess()) {
            Log.e(AD_LOG_TAG, "load ad 当前config配置存在，直接加载广告");
            task.run();
        } else {
            Log.e(AD_LOG_TAG, "load ad 当前config配置不存在，正在请求config配置....");
            //注册配置加载回调
            mSettingConfigCallback = task::run;
            TTAdsSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Slot for video formats: deep links are allowed, the orientation value is 1, and the user id
     * has the form prdid:androidId, e.g. prdid 123 and Android id abcd give "123:abcd".
     */
    protected AdSlot generateDefaultVideoAdSlot(TTVideoOption option) {
        return new AdSlot.Builder()
                .setTTVideoOption(option)
                .setSupportDeepLink(true)
                .setUserID(String.format("%s:%s", SceneAdSdk.getPrdid(), Machine.getAndroidId(application)))
                .setOrientation(1)
                .build();
    }

    protected TTVideoOption generateDefaultVideoOption() {
        return VideoOptionUtil.getTTVideoOption();
    }

    /**
     * 具体对穿山甲广告平台进行区分
     */
    protected void initRealSourceType(int platformId, String realSourceAdId) {
        LogUtils.logi(AD_LOG_TAG, "CsjMediationLoader getAdNetworkPlatformId " + platformId + ", getAdNetworkRitId " + realSourceAdId);
        // Maps the network platform id to a source type; an empty result falls back to
        // "CSJMediation" so statistics never record an empty source.
        mRealSourceType = SourceTypeParser.parseType(platformId);
        mRealSourceAdId = realSourceAdId;
        if (TextUtils.isEmpty(mRealSourceType)) {
            mRealSourceType = "CSJMediation";
        }
        //如果真实的sourceType未知，则默认设置为聚合"CSJMediation"
        StatisticsAdBean mStatisticsAdBean = getStatisticsAdBean();
        if (mStatisticsAdBean != null) {
            mStatisticsAdBean.setSourceId(mRealSourceType);
            mStatisticsAdBean.setPlacementId(mRealSourceAdId);
        }
        LogUtils.logi(null, "BaseCsjMediationLoader real source type : " + mRealSourceType);
        // The type is also stored on the AdSource, which is where the show and click statistics
        // below read it from.
        if (!TextUtils.isEmpty(mRealSourceType)) {
            super.getSource().setRealSourceType(mRealSourceType);
        }
    }

    @Override
    protected void doAdShowStatistics(SceneAdRequest sceneAdRequest) {
        // Show statistics report the real rit id and the AdSource's real type, so they rely on
        // initRealSourceType having run first; subclasses call it in their show callbacks.
        super.doAdShowStatistics(sceneAdRequest, mRealSourceAdId, super.getSource().getRealSourceType());
    }

    @Override
    protected void doAdClickStatistics(SceneAdRequest sceneAdRequest) {
        // Clicks report the same real network id and type as the show.
        super.doAdClickStatistics(sceneAdRequest, mRealSourceAdId, super.getSource().getRealSourceType());
    }

    @Override
    protected Map<String, Object> getExtraStatistics() {
        // Adds the mediation platform label and portionId to the map returned by super, writing
        // into that same map.
        Map<String, Object> statistics = super.getExtraStatistics();
        statistics.put("adPlatform", "CSJMediation");
        statistics.put("adPlatformId", portionId);
        return statistics;
    }

    @Override
    public boolean isSupportCache() {
        // Caching is allowed only when an Activity was resolved at construction.
        return loadActivity != null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Non-null only when loadAfterConfigSuccess had to wait for config.
        if (mSettingConfigCallback != null) {
            TTAdsSdk.unregisterConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * 渲染原生信息流广告
     *
     * @param isGroup 为true时，在广告布局中添加视频布局
     */
    protected void renderNativeView(boolean isGroup) {

        // Without params there is no banner container, so nothing is rendered.
        if (params == null) {
            return;
        }
        ViewGroup viewContainer = params.getBannerContainer();
        if (viewContainer != null) {
            INativeAdRender nativeAdRender = null;
            // A custom render factory from params takes priority; the built-in NativeAdLayFactory
            // is used when none is set or when it returns null.
            if (params.getCusStyleRenderFactory() != null) {
                nativeAdRender = params.getCusStyleRenderFactory()
                        .getNativeAdRender(adStyle, application, viewContainer, nativeAdData);
            }
            if (nativeAdRender == null) {
                nativeAdRender = NativeAdLayFactory.getNativeAdRender(adStyle, application, viewContainer, nativeAdData);
            }

            //设置是否启用下载引导
            nativeAdRender.setEnableDownloadGuide(enableNativeDownloadGuide());

            //设置广告布局高度的设置
            nativeAdRender.setWrapHeight(isWrapHeight());

            //设置信息流轮播相关
            nativeAdRender.setDisplayMarquee(params.isDisPlayMarquee());
            // For video ads a TTMediaView is put into the render's banner container before the
            // layout is attached.
            if (isGroup) {
                wrapperVideo(nativeAdRender.getBannerContainer());
            }
            // The render's container is wrapped in a TTNativeAdView and added to the container
            // first; the ad data is bound only afterwards.
            viewContainer.addView(wrapContainer(nativeAdRender.getAdContainer()));

            //装配广告位，并执行广告的绑定操作
            nativeAdRender.setNativeDate(nativeAdData);
        }
    }

    /**
     * 对广告的容器的视频布局添加一个广告的视频容器
     * <p>
     * TTMediaView为穿山甲针对信息流广告提供视频布局
     */
    private void wrapperVideo(View videoContainer) {
        // A ViewGroup container gets the media view as a full-width child. Any other view gets a
        // sibling TTMediaView in its parent, which takes a copy of the view's layout params and is
        // later moved and resized to match it.
        if (videoContainer == null) {
            return;
        }

        if (videoContainer instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) videoContainer;
            TTMediaView mediaView = new TTMediaView(group.getContext());
            mediaView.setId(R.id.csj_mediation_video_view);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            group.addView(mediaView, params);
        } else {
            ViewGroup.LayoutParams originParams = videoContainer.getLayoutParams();
            ViewGroup.LayoutParams sourceParams = new ViewGroup.LayoutParams(originParams);
            TTMediaView mediaView = new TTMediaView(videoContainer.getContext());
            mediaView.setId(R.id.csj_mediation_video_view);
            ViewGroup parent = videoContainer.getParent() != null ? (ViewGroup) videoContainer.getParent() : null;
            if (parent != null) {
                parent.addView(mediaView, sourceParams);
                // Posted so that size and position are read after the parent has laid out; before
                // layout, getWidth and getHeight return 0.
                parent.post(() -> {
                    ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                    params.width = videoContainer.getWidth();
                    params.height = videoContainer.getHeight();
                    mediaView.setLayoutParams(params);
                    mediaView.setX(videoContainer.getX());
                    mediaView.setY(videoContainer.getY());
                });
            }
        }
    }

    private ViewGroup wrapContainer(View adContainer) {
        // The ad layout becomes the child of a new TTNativeAdView, which is what gets added to the
        // banner container.
        TTNativeAdView mTTNativeAdView = new TTNativeAdView(context);
        mTTNativeAdView.addView(adContainer);
        return mTTNativeAdView;
    }

    /**
     * 提供穿山甲信息流插屏广告的渲染
     */
    protected void renderNativeInteraction(Activity activity, final boolean videoAd) {

        // The listener forwards the interaction view's events to adListener; a close also
        // dismisses the dialog if it is showing.
        final NativeCSJMInteractionView interactionView = new NativeCSJMInteractionView(context, videoAd, adStyle, nativeAdData, new SimpleAdListener() {
            @Override
            public void onAdClosed() {
                if (mNativeInteractionDialog != null && mNativeInteractionDialog.isShowing()) {
                    mNativeInteractionDialog.dismiss();
                }
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }


            @Override
            public void onAdShowed() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onVideoFinish() {
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }
        });

        // Error click rate, full-area click and countdown settings come from the AdLoader
        // configuration.
        interactionView.setErrorClickRate(getErrorClickRate());
        interactionView.setCanFullClick(isCanFullClick());
        interactionView.setTotalCountdownTime(getMaxCountDownTime());

        //启用下载引导时添加FullRewardView
        if (enableNativeDownloadGuide()) {
            // With the download guide enabled, a FullRewardView is layered on top of the
            // interaction view.
            FullRewardView fullRewardView = new FullRewardView(application);
            interactionView.addView(fullRewardView);
        }

        // Without an Activity the view is built but no dialog is shown.
        if (activity != null) {
            mNativeInteractionDialog = new NativeInteractionDialog(activity);
            mNativeInteractionDialog.setContentView(interactionView);
            mNativeInteractionDialog.show();
        }
    }
}
