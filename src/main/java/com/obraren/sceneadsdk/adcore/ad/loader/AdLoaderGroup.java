/*
 * Runs one tier of ad loaders for a scene ad id and chains tiers into a fallback sequence. load()
 * starts every loader at once. Each result comes back through onAdLoaded or onAdFailed, and both
 * rerun checkStatus over the whole list in insertion order. The first loader that succeeded and
 * has a source listener is reported, but only once every loader ahead of it has a result. If all
 * finish without such a success, loadNext starts the next group, or at the end of the chain
 * reports failure.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：广告组加载
 *
 */
public class AdLoaderGroup {

    /**
     * Used only in log messages in this class.
     */
    protected String mSceneAdId;

    /**
     * When null, this group is the last in the chain, and loadNext reports overall failure instead
     * of delegating.
     */
    private AdLoaderGroup mNextLoaderGroup;

    protected String AD_LOG_TAG = "xmscenesdk";

    /**
     * Set once a success has been reported, and nothing in this class clears it, so checkStatus
     * reports at most one success per group.
     */
    private boolean mloadSucceed;

    /**
     * Created by the first addAdLoader, so when non-null it holds at least one loader, which
     * getLastAdLoader relies on; destroy sets it back to null, after which load and checkStatus do
     * nothing.
     */
    private List<AdLoader> mAdLoaders;

    public AdLoaderGroup(String sceneAdId) {
        mSceneAdId = sceneAdId;
    }

    /**
     * Insertion order is the priority order that checkStatus scans.
     */
    public void addAdLoader(AdLoader adLoader) {
        if (mAdLoaders == null) {
            mAdLoaders = new ArrayList<>();
        }
        mAdLoaders.add(adLoader);
    }

    public void setNextLoader(AdLoaderGroup loaderGroup) {
        mNextLoaderGroup = loaderGroup;
    }

    public void loadNext() {
        if (mNextLoaderGroup != null) {
            LogUtils.logi(AD_LOG_TAG, "开始下一个广告组加载 sceneAdId:" + mSceneAdId);
            mNextLoaderGroup.load();
        } else {
            LogUtils.logi(AD_LOG_TAG, "所有广告组加载失败 sceneAdId:" + mSceneAdId);
            // The failure goes only to the last added loader's listener, posted to the UI thread.
            ThreadUtils.runInUIThread(() -> {
                AdLoader lastAdLoader = getLastAdLoader();
                if (lastAdLoader != null && lastAdLoader.adListener != null) {
                    lastAdLoader.adListener.onAdFailed("all ad load failed");
                }
            });
        }
    }

    /**
     * 获取最后一个AdLoader
     * @return 返回最后一个AdLoader
     */
    private AdLoader getLastAdLoader() {
        if (mAdLoaders != null) {
            return mAdLoaders.get(mAdLoaders.size() - 1);
        }
        return null;
    }

    /**
     * Starts all loaders without waiting; their outcomes arrive later through onAdLoaded and
     * onAdFailed.
     */
    public void load() {
        if (mAdLoaders == null) {
            return;
        }

        for (AdLoader adLoader : mAdLoaders) {
            adLoader.load();
        }
    }

    /**
     * Clears this group and every following group in the chain; loaders are only dropped, not
     * called.
     */
    public void destroy() {
        if (mNextLoaderGroup != null) {
            mNextLoaderGroup.destroy();
        }

        mAdLoaders = null;
    }

    /**
     * The loader argument is not read; checkStatus rereads the state of every loader.
     */
    protected void onAdLoaded(AdLoader adLoader) {
        checkStatus();
    }

    protected void onAdFailed(AdLoader adLoader) {
        checkStatus();
    }

    /**
     * Synchronized so that callbacks arriving on different threads check and set mloadSucceed one
     * at a time.
     */
    private synchronized void checkStatus() {
        if (mAdLoaders == null) {
            return;
        }

        // 已经有加载成功的广告了
        if (mloadSucceed) {
            return;
        }

        // Example: with loaders [A, B], if B succeeds while A is still pending, the scan stops at
        // A; when A then fails, the rerun passes A and reports B.
        for (AdLoader adLoader : mAdLoaders) {
            if (!adLoader.mHasLoadResult) {
                LogUtils.logi(AD_LOG_TAG, "广告组["+mSceneAdId+"]： 等待高分层请求结果");
                return;
            }

            // A success whose source listener is null is skipped, and the scan moves on to the
            // next loader.
            if (adLoader.loadSucceed) {
                try {
                    if (adLoader.getSourceListener() != null) {
                        mloadSucceed = true;
                        LogUtils.logi(AD_LOG_TAG, "广告组["+mSceneAdId+"]： 回调加载成功，id是 " + adLoader.getPositionId());
                        adLoader.getSourceListener().onAdLoaded();
                        return;
                    }
                } catch (Exception e) {
                    // An exception from the success callback is recorded through loadFailStat 6000
                    // ms later on a work thread, with class, message and stack frames joined by
                    // ';', and then rethrown; mloadSucceed is already true, so later callbacks
                    // return early.
                    ThreadUtils.runInGlobalWorkThreadDelay(()->{
                        try {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("广告加载成功后报错了");
                            stringBuilder.append(";");
                            stringBuilder.append(e.getClass().getName());
                            stringBuilder.append(e.getMessage());
                            StackTraceElement[] stackTrace = e.getStackTrace();
                            for (StackTraceElement stackTraceElement : stackTrace) {
                                stringBuilder.append(";");
                                stringBuilder.append(stackTraceElement.toString());
                            }
                            adLoader.loadFailStat(stringBuilder.toString());
                        } catch (Exception e2) {

                        }
                    }, 6000);
                    throw e;
                }


            }
        }

        // Reached only when every loader has a result and none was reported.
        loadNext();
    }
}
