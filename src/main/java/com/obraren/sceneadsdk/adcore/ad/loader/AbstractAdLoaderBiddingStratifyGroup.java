/*
 * Loads every ad loader in a stratified group at the same time. It then waits for the results or a
 * timeout and weighs its best loaded ad against the outcome of a separate compare group. Child
 * results come in through onAdLoaded and onAdFailed, which both go to checkStatus. checkStatus
 * keeps the highest-ecpm success at the head of the loader list, and once every parent loader has
 * reported it calls compareCompareGroupECPM. The compare group reports through
 * compareBiddingGroupECPM. The comparison only runs after both sides have reported, and the final
 * result reaches the listener on the UI thread.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

public abstract class AbstractAdLoaderBiddingStratifyGroup extends AbstractAdLoaderStratifyGroup{
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread. Its callbacks are
     * cleared on success, on total failure and in destroy.
     */
    protected final Handler timeOutHandler = new Handler(Looper.getMainLooper());
    protected AbstractAdLoaderCompareBiddingStratifyGroup compareAdLoaderStratifyGroup;
    /**
     * 分层加载超时
     */
    protected boolean isTimeOut;
    /**
     * 是否已开始加载
     */
    protected boolean loaded;
    /**
     * 是否加载成功
     */
    protected boolean loadSucceed;
    /**
     * 对比组广告加载失败
     */
    protected boolean compareAdLoaderFail;

    /**
     * 对比组是否已回传结果
     */
    protected boolean compareGroupAdLoaderHasLoad;

    /**
     * 对比组中加载成功的广告
     */
    protected AdLoader compareGroupAdLoader;

    public AbstractAdLoaderBiddingStratifyGroup(ParameterAdLoaderStratifyGroup config) {
        super(config);
    }

    @Override
    public void load() {
        // Loading is one-shot: the flag stops a repeated call from starting the loaders again or
        // posting a second timeout.
        if (loaded) {
            return;
        }

        loaded = true;

        // With no loaders, loadNext records a failure, so the outcome depends only on the compare
        // group.
        if (adLoadersIsEmpty()) {
            // 待加载分层列表为空，则直接进入回调
            loadNext();
            return;
        }

        AdLoader adLoader = firstAdLoader;
        // Every loader in the linked list is started right away rather than one after another, and
        // each start adds one unit request to this session.
        while (adLoader != null) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + "，"
                    + adLoader.getSource().getSourceType() + " 开始加载");
            adLoader.load();

            getTargetWorker().addUnitRequestNum(sessionId);
            adLoader = adLoader.getNextLoader();
        }

        // After bestWaiting ms the group stops waiting. The isTimeOut flag then makes checkStatus
        // drop any late child results. Only the first loader is checked because checkStatus moves
        // the best success to the head.
        timeOutHandler.postDelayed(() -> {
            isTimeOut = true;
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，失败原因：超时");
            // 仅比较首个位置广告的信息，如果其加载成功则与对比组进行对比
            loadSucceed = firstAdLoaderHasLoadSuccess();
            compareCompareGroupECPM();
        }, bestWaiting);
    }

    @Override
    protected void loadNext() {
        // Here loadNext does not try another group. It records that bidding failed, so the compare
        // group alone decides the result.
        loadSucceed = false;
        compareCompareGroupECPM();
    }

    public void compareCompareGroupECPM(){
        //判断对比组是否已回传结果
        if(!compareGroupAdLoaderHasLoad){
            LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"对比广告组还未加载");
            return;
        }
        AdLoader succeedLoader = getSucceedLoader();
        //判断竞价广告组是否加载成功
        if(!loadSucceed || succeedLoader == null){//加载失败
            LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"竞价广告组加载失败");
            //判断对比组是否加载失败
            if(compareAdLoaderFail || compareGroupAdLoader == null){//对比广告组加载失败
                LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"对比广告组加载失败");
                LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"所有广告组加载失败 sceneAdId:"+adPositionID);
                ThreadUtils.runInUIThread(() -> {
                    if(targetWorker != null) {
                        targetWorker.appendDebugMessage("所有广告组加载失败");
                    }
                    if (listener != null) {
                        listener.onAdFailed("all ad load failed");
                    }
                });
                return;
            }
            loadSucceed = true;
            insertFirstAdLoader(compareGroupAdLoader);
        }else{//加载成功
            LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"竞价广告组加载成功");
            if(compareAdLoaderFail || compareGroupAdLoader == null){
                biddingEcpmMoreThanTheCompare(succeedLoader,null);
                LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"对比广告组加载失败");
            }else{
                LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"开始对比ECPM->，竞价组广告源ECPM："+succeedLoader.curADSourceEcpmPrice+",对比组广告源ECPM："+compareGroupAdLoader.thirdEcpm);
                // Bidding wins only when both prices are non-null; if either is null, the compare
                // loader wins. For example, 12.0 against 10.0 keeps the bidding ad and clears the
                // compare group, while 8.0 against 10.0 puts the compare loader first.
                if(succeedLoader.curADSourceEcpmPrice != null && compareGroupAdLoader.thirdEcpm != null && succeedLoader.curADSourceEcpmPrice >= compareGroupAdLoader.thirdEcpm){//广告组广告源>=对比组广告源
                    LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"竞价组广告源ECPM价值大于或等于对比组广告源");
                    biddingEcpmMoreThanTheCompare(succeedLoader,compareGroupAdLoader);
                    if(compareAdLoaderStratifyGroup != null){
                        compareAdLoaderStratifyGroup.clearAdLoader(false);
                    }
                }else{//广告组广告源<对比组广告源
                    LogUtils.logi(AD_LOG_TAG,AD_STRATIFY_TAG+"竞价组广告源ECPM价值小于对比组广告源");
                    //对比组广告源赢
                    loadSucceed = true;
                    insertFirstAdLoader(compareGroupAdLoader);
                }
            }
        }
        // Reached on every path except total failure. It reads getSucceedLoader again, so the
        // debug lines describe whichever loader ended up at the head.
        ThreadUtils.runInUIThread(() -> {
            if(targetWorker != null) {
                AdLoader currentLoader = getSucceedLoader();
                if (currentLoader != null) {
                    targetWorker.appendDebugMessage("广告源：" + currentLoader.getSource().getSourceType());
                    targetWorker.appendDebugMessage("策略中的优先级：" + currentLoader.getPriorityS());
                    targetWorker.appendDebugMessage("优先级中的权重：" + currentLoader.getWeightL());
                    targetWorker.appendDebugMessage("是否从缓存获取：" + targetWorker.isCacheMode());
                    targetWorker.appendDebugMessage("广告源ID：" + currentLoader.getPositionId());
                }
            }
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onAdLoaded(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功",
                AD_STRATIFY_TAG, adLoader.getIndex(), adLoader.curADSourceEcpmPrice, adLoader.getPositionId(), adLoader.getSource().getSourceType()));

        checkStatus(adLoader);
        uploadAdUnitRequestEvent();
    }

    /**
     * 获取加载成功的AdLoader
     */
    @Override
    public AdLoader getSucceedLoader() {
        // Returns nothing until a success has been recorded, even if a child has already loaded.
        // It then defers to the head loader.
        if (!loadSucceed || firstAdLoader == null) {
            return null;
        }

        return firstAdLoader.getSucceedLoader();
    }

    protected void checkStatus(AdLoader adLoader) {
        // Once the list has been cleared, for example after a total failure, later child results
        // are ignored.
        if (adLoadersIsEmpty()) {
            return;
        }

        if (isTimeOut) {
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层超时，不处理");
            // 从列表中删除
            deleteAdLoader(adLoader);
            return;
        }

        // 先检查当前孩子是否加载成功，是则与对比组进行比较
        if (adLoader.loadSucceed) {
            // The success is counted before the list is reordered.
            addAdLoadedSuccessCount(adLoader);
            // 对比当前已加载完的AdLoader中ecpm最高的AdLoader并放置首位
            AdLoader maxEcpmAdLoader = findHighestEcpmAdLoader();
            if (maxEcpmAdLoader != null) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "当前已加载完的AdLoader中挑选出ecpm最高的AdLoader");
                deleteAdLoader(maxEcpmAdLoader, false);
                insertFirstAdLoader(maxEcpmAdLoader);
            }


            //判断是否所有的父节点广告都加载完成，否则进行等待
            if (allAdLoaderParentHasProcess()) {
                //移除超时设置
                timeOutHandler.removeCallbacksAndMessages(null);
                // All parents have now reported, so the timeout is cancelled and the comparison
                // runs at once.
                loadSucceed = true;
                if (maxEcpmAdLoader != null) {
                    LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + maxEcpmAdLoader.getPositionId() + "，" + maxEcpmAdLoader.getSource().getSourceType());
                }
                compareCompareGroupECPM();
            } else {
                // Otherwise it waits for the remaining parents or for the timeout.
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "分层当中所有价值ecpm广告还未加载成功");
            }

            return;
        }

        // 从列表中删除
        deleteAdLoader(adLoader);

        // 当前为加载失败，若分层中{adLoaderParent}均已处理且首个AdLoader加载成功则进行对比
        // 否则判断分层中的子AdLoader是否为全部加载失败
        if (allAdLoaderParentHasProcess() && firstAdLoaderHasLoadSuccess()) {
            // 移除超时设置
            timeOutHandler.removeCallbacksAndMessages(null);
            // The failed child has been removed; if every parent has reported and the head loaded
            // earlier, that success is used for the comparison.
            loadSucceed = true;
            compareCompareGroupECPM();
        } else if (allAdLoaderLoadError()) {
            timeOutHandler.removeCallbacksAndMessages(null);
            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "全部加载失败");
            clearAdLoader(true);
            loadNext();
        }
    }

    private AdLoader findHighestEcpmAdLoader() {
        if (firstAdLoader == null) {
            return null;
        }

        AdLoader highestEcpmAdLoader = null;
        AdLoader adLoader = firstAdLoader;

        while (adLoader != null) {
            // Children with no result yet or with a failed load are skipped, and a success with a
            // null price is never chosen. For example, prices 5, null and 9 give 9.
            if (!adLoader.mHasLoadResult || !adLoader.loadSucceed) {
                adLoader = adLoader.getNextLoader();
                continue;
            }

            if (highestEcpmAdLoader == null && adLoader.curADSourceEcpmPrice != null) {
                highestEcpmAdLoader = adLoader;
            } else if (adLoader.curADSourceEcpmPrice != null && adLoader.curADSourceEcpmPrice > highestEcpmAdLoader.curADSourceEcpmPrice) {
                highestEcpmAdLoader = adLoader;
            }
            adLoader = adLoader.getNextLoader();
        }

        return highestEcpmAdLoader;
    }

    @Override
    protected void onAdFailed(AdLoader adLoader) {
        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 加载失败");
        // Failures go through the same checkStatus as successes, so either one can finish the
        // group.
        checkStatus(adLoader);
        uploadAdUnitRequestEvent();
    }

    /**
     * 竞价组广告ECPM不低于对比组，或对比组加载失败时调用
     */
    protected abstract void biddingEcpmMoreThanTheCompare(AdLoader biddingAdLoader, AdLoader compareAdLoader);

    @Override
    protected void uploadAdUnitRequestEvent() {
        // Uploads only after the compare group has reported and, when it exists, all of its
        // parents have processed. Because onAdLoaded, onAdFailed and compareBiddingGroupECPM all
        // call this, whichever side finishes last triggers the upload.
        if(compareAdLoaderStratifyGroup != null){
            if(!compareGroupAdLoaderHasLoad || !compareAdLoaderStratifyGroup.allAdLoaderParentHasProcess()){
                return;
            }
        }else{
            if(!compareGroupAdLoaderHasLoad){
                return;
            }
        }
        if(!allAdLoaderParentHasProcess()){
            return;
        }

        getTargetWorker().uploadAdUnitRequestEvent(sessionId);
    }

    public void compareBiddingGroupECPM(AbstractAdLoaderCompareBiddingStratifyGroup abstractAdLoaderCompareBiddingStratifyGroup) {
        // A null argument counts as a compare-group failure. A non-null one has its succeeded
        // loader captured at this moment, so a later change in that group is not seen.
        this.compareAdLoaderStratifyGroup = abstractAdLoaderCompareBiddingStratifyGroup;
        compareGroupAdLoaderHasLoad = true;
        if(abstractAdLoaderCompareBiddingStratifyGroup == null){
            compareAdLoaderFail = true;
        }else{
            compareGroupAdLoader = abstractAdLoaderCompareBiddingStratifyGroup.getSucceedLoader();
            compareAdLoaderFail = false;
        }

        // Compares only if this group's parents have all reported; otherwise checkStatus starts
        // the comparison later.
        if(allAdLoaderParentHasProcess()){
            compareCompareGroupECPM();
            uploadAdUnitRequestEvent();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy so that a pending timeout cannot fire on a destroyed group.
        timeOutHandler.removeCallbacksAndMessages(null);
    }

}
