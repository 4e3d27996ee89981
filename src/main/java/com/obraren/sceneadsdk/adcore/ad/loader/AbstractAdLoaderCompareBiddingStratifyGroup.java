/*
 * Runs one priority tier of ad sources in parallel and decides which result to report, falling
 * back to the cache or to the next tier. load starts every loader in the chain and arms a timer of
 * bestWaiting ms. Each loader's result arrives through onAdLoaded or onAdFailed and lands in
 * checkStatus. checkStatus reports a success only when every loader ahead of it, up to its weight,
 * has already failed; otherwise it parks the ad in AdCachePool under cacheKey. When a bidding
 * group is attached, result reporting and fill-event uploads go to it instead of the listener. The
 * timer, loadSucceed, hasCallbackSuccess, currentSuccessAdLoader and isTimeOut are state shared
 * between the callbacks and the timer.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdCachePool;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

/**
 * 比价竞价广告分组抽象类
 */
public abstract class AbstractAdLoaderCompareBiddingStratifyGroup extends AbstractAdLoaderStratifyGroup {

	/**
	 * Optional outer group: when set, load and destroy are forwarded to it, and results go to its
	 * compareBiddingGroupECPM instead of the listener.
	 */
	@Nullable
	protected AbstractAdLoaderBiddingStratifyGroup adLoaderBiddingStratifyGroup;

	/**
	 * Runs on the main looper. Deciding paths clear it with removeCallbacksAndMessages(null), so
	 * it should hold only the timeout runnable.
	 */
	protected final Handler timeOutHandler = new Handler(Looper.getMainLooper());

	/**
	 * Best ad that succeeded while a higher-priority loader was still pending. A lower getWeightL
	 * replaces it; for example, weights 3 then 1 leave the weight-1 loader here.
	 */
	private AdLoader currentSuccessAdLoader;

	/**
	 * Set once this tier has reported an ad. getSucceedLoader uses it to choose between this
	 * tier's chain and the next tier.
	 */
	protected boolean loadSucceed;

	/**
	 * Stops a parked ad from being reported after a success callback has already gone out.
	 */
	private boolean hasCallbackSuccess;

	/**
	 * @param parameter 包含组件的参数
	 */
	public AbstractAdLoaderCompareBiddingStratifyGroup(ParameterAdLoaderStratifyGroup parameter) {
		super(parameter);
	}

	@Nullable
	public AbstractAdLoaderBiddingStratifyGroup getAdLoaderBiddingStratifyGroup() {
		return adLoaderBiddingStratifyGroup;
	}

	public void setAdLoaderBiddingStratifyGroup(@Nullable AbstractAdLoaderBiddingStratifyGroup adLoaderBiddingStratifyGroup) {
		this.adLoaderBiddingStratifyGroup = adLoaderBiddingStratifyGroup;
	}

	/**
	 * Asks the head loader when this tier succeeded; otherwise it recurses down the tier chain. It
	 * yields null when no lower tier exists.
	 */
	@Override
	public AdLoader getSucceedLoader() {
		if (loadSucceed) {
			return firstAdLoader.getSucceedLoader();
		} else if (nextAdLoaderStratifyGroup != null) {
			return nextAdLoaderStratifyGroup.getSucceedLoader();
		}
		return null;
	}

	/**
	 * Prefers the bidding group's winner when one is attached.
	 */
	public AdLoader getAdWorkerSucceedLoader() {
		if(adLoaderBiddingStratifyGroup != null){
			return adLoaderBiddingStratifyGroup.getSucceedLoader();
		}

		return getSucceedLoader();
	}

	@Override
	public void load() {
		// Starts the bidding group first, so both run concurrently.
		if(adLoaderBiddingStratifyGroup != null){
			adLoaderBiddingStratifyGroup.load();
		}

		// An empty tier goes straight to the next tier or to failure, without arming the timer.
		if (adLoadersIsEmpty()) {
			loadNext();
			return;
		}

		AdLoader temp = firstAdLoader;
		while (temp != null) {
			LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + temp.getIndex() + "]，" + temp.getPositionId() + "，" + temp.getSource().getSourceType() + " 开始加载");
			temp.load();
			// Each started loader counts as one unit request for the session.
			getTargetWorker().addUnitRequestNum(sessionId);
			temp = temp.getNextLoader();
		}

		// After bestWaiting ms, later successes only go to the cache. An ad already cached under
		// cacheKey, such as one parked by this tier, is moved to the head and reported. Otherwise
		// the next tier is tried.
		timeOutHandler.postDelayed(() -> {
			isTimeOut = true;
			AdLoader adLoader = AdCachePool.getInstance().getCache(cacheKey);
			if (adLoader != null) {
				LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "从缓存获取成功，" + adLoader.getPositionId());
				// 把缓存的adloader加入进来
				insertFirstAdLoader(adLoader);
				loadSucceed = true;
				onAdLoadedCompare(adLoader);
				hasCallbackSuccess = true;
			} else {
				LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "加载失败，失败原因：超时 & 从缓存获取失败");
				loadNext();
			}
			uploadAdUnitRequestEvent();
		}, bestWaiting);
	}

	@Override
	protected void onAdLoaded(AdLoader adLoader) {
		LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 加载成功");
		checkStatus(adLoader);
		uploadAdUnitRequestEvent();
	}

	/**
	 * Central decision on every loader callback. A success is reported, cached or parked; a
	 * failure may unblock a parked success; once all loaders have failed, control falls through to
	 * the next tier.
	 */
	protected void checkStatus(AdLoader adLoader) {
		if (adLoadersIsEmpty()) {
			return;
		}
		if (adLoader.loadSucceed) {
			addAdLoadedSuccessCount(adLoader);
			// After the timeout the outcome has already been decided, so the ad is only detached
			// (and disconnected) and stored for later requests.
			if (isTimeOut) {
				LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 放缓存池，id是： " + adLoader.getPositionId());
				deleteAdLoader(adLoader);
				AdCachePool.getInstance().putCache(cacheKey, adLoader);
			} else {
				// 判断比这个平台优先级高的平台是否已经加载完并加载失败
				if (preHasLoadNoSucceed(adLoader)) {
					// 取消超时
					timeOutHandler.removeCallbacksAndMessages(null);
					// Nothing ahead of this loader is still pending or has succeeded, so this ad
					// wins and the timer is cancelled.
					loadSucceed = true;
					LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 回调加载成功，id是： " + adLoader.getPositionId());
					onAdLoadedCompare(adLoader);
					hasCallbackSuccess = true;
				}else {
					// Example: loaders with weights 1 and 2, where weight 2 succeeds first. It is
					// parked here and cached. When weight 1 later fails, the branch below finds
					// the path clear and reports the weight-2 ad.
					if(currentSuccessAdLoader == null || currentSuccessAdLoader.getWeightL() > adLoader.getWeightL()){
						currentSuccessAdLoader = adLoader;
					}
					LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 放缓存池，id是： " + adLoader.getPositionId());
					deleteAdLoader(adLoader);
					AdCachePool.getInstance().putCache(cacheKey, adLoader);
				}
			}
		} else if(currentSuccessAdLoader != null && !hasCallbackSuccess){
			// If some loader ahead is still pending, the ad stays cached and waits for more
			// callbacks or the timer.
			if(preHasLoadNoSucceed(currentSuccessAdLoader)){
				// 取消超时
				timeOutHandler.removeCallbacksAndMessages(null);
				loadSucceed = true;
				LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + currentSuccessAdLoader.getIndex() + "]，" + currentSuccessAdLoader.getPositionId() + " 回调加载成功，id是： " + currentSuccessAdLoader.getPositionId());
				
				// 把已成功的广告位插到第一个，它不再留在缓存池里给别的请求
				AdCachePool.getInstance().removeCache(cacheKey, currentSuccessAdLoader);
				insertFirstAdLoader(currentSuccessAdLoader);
				
				onAdLoadedCompare(currentSuccessAdLoader);
				hasCallbackSuccess = true;
				return;
			}
			// 判断是不是全部都已经进行加载，而且都加载失败的情况下，判断是否有缓存
		}else if (allAdLoaderLoadError() && currentSuccessAdLoader == null) {
			// 取消超时
			timeOutHandler.removeCallbacksAndMessages(null);
			// Every loader failed and none was parked, so the chain is destroyed.
			loadSucceed = false;
			clearAdLoader(true);
			// After the timeout, the timer has already called loadNext or reported a cached ad, so
			// the next tier must not be started twice.
			if (!isTimeOut) {
				LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + " 全部加载失败，准备加载下一层");
				loadNext();
			}
		}
	}

	@Override
	protected void onAdFailed(AdLoader adLoader) {
		LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "子位置[" + adLoader.getIndex() + "]，" + adLoader.getPositionId() + " 加载失败");
		checkStatus(adLoader);
		uploadAdUnitRequestEvent();
	}

	@Override
	protected void loadNext() {
		// The last tier reports overall failure.
		if (nextAdLoaderStratifyGroup != null) {
			LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "开始下一个广告组加载 sceneAdId:" + adPositionID);
			nextAdLoaderStratifyGroup.load();
		} else {
			onAdFailedCompare();
		}
	}

	@Override
	protected void uploadAdUnitRequestEvent() {
		if(adLoaderBiddingStratifyGroup != null){
			adLoaderBiddingStratifyGroup.uploadAdUnitRequestEvent();
		}else{
			if (allAdLoaderLoadError()) {
				// 当nextAdLoaderStratifyGroup 为null 的时候，由上层进行上传，否则由下层进行上传统计
				if (nextAdLoaderStratifyGroup == null) {
					getTargetWorker().uploadAdUnitRequestEvent(sessionId);
				}
			} else if (isTimeOut) {
				getTargetWorker().uploadAdUnitRequestEvent(sessionId);
			} else {
				//有广告位还在加载状态，就需要等待回调
				if (allAdLoaderParentHasProcess()) {
					getTargetWorker().uploadAdUnitRequestEvent(sessionId);
				}
			}
		}
	}

	/**
	 * With a bidding group, this tier is passed in for eCPM comparison. Otherwise debug details
	 * are recorded and the listener is notified.
	 */
	protected void onAdLoadedCompare(AdLoader target) {
		if(adLoaderBiddingStratifyGroup != null){
			adLoaderBiddingStratifyGroup.compareBiddingGroupECPM(this);
			return;
		}

		try {
			if (targetWorker != null) {
				targetWorker.appendDebugMessage("广告源：" + target.getSource().getSourceType());
				targetWorker.appendDebugMessage("策略中的优先级：" + priorityS);
				targetWorker.appendDebugMessage("优先级中的权重：" + target.getWeightL());
				targetWorker.appendDebugMessage("是否从缓存获取：" + targetWorker.isCacheMode());
				targetWorker.appendDebugMessage("广告源ID：" + target.getPositionId());
			}
			if (listener != null) {
				listener.onAdLoaded();
			}
		}catch (Exception e){
			// If the listener throws, a worker task runs 6000 ms later and reports the class,
			// message and stack trace through target.loadFailStat. The exception is still rethrown
			// to the caller.
			ThreadUtils.runInGlobalWorkThreadDelay(() -> {
				try{
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("广告加载成功后报错了;");
					stringBuilder.append(e.getClass().getName());
					stringBuilder.append(e.getMessage());
					StackTraceElement[] stackTraceElements = e.getStackTrace();
					for (StackTraceElement element : stackTraceElements){
						stringBuilder.append(";");
						stringBuilder.append(element.toString());
					}
					target.loadFailStat(stringBuilder.toString());
				}catch (Exception e1){

				}
			}, 6000L);
			throw e;
		}
	}

	protected void onAdFailedCompare() {
		if(adLoaderBiddingStratifyGroup != null){
			// A null argument tells the bidding group that this tier produced nothing.
			adLoaderBiddingStratifyGroup.compareBiddingGroupECPM(null);
		}else{
			LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "所有广告组加载失败" + " sceneAdId:" + adPositionID);
			// The failure callback is posted to the UI thread.
			ThreadUtils.runInUIThread(() -> {
				if (targetWorker != null) {
					targetWorker.appendDebugMessage("所有广告组加载失败");
				}
				if (listener != null) {
					listener.onAdFailed("all ad load failed");
				}
			});
		}
	}

	@Override
	public void destroy() {
		// Stops the bidding group and the pending timeout before the base cleanup.
		if(adLoaderBiddingStratifyGroup != null){
			adLoaderBiddingStratifyGroup.destroy();
		}
		timeOutHandler.removeCallbacksAndMessages(null);
		super.destroy();
	}
}
