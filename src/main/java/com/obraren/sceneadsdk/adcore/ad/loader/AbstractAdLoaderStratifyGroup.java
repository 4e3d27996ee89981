/*
 * Base for a tier of ad loaders kept as a doubly linked chain through AdLoader's next and pre
 * links. Tiers are themselves linked as fallbacks through nextAdLoaderStratifyGroup. Subclasses
 * supply loading, result handling, the move to the next tier and event upload. Loaders report back
 * through parentOnAdLoaded and parentOnAdFailed, which switch to the UI thread and mark the loader
 * processed before calling the subclass. The chain helpers answer position, size, and whether
 * earlier or all loaders have failed, using each loader's mHasLoadResult and loadSucceed flags.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

/**
 * 比价分层抽象类
 */
public abstract class AbstractAdLoaderStratifyGroup {

	/** 广告分层标识 - 名字 */
	public String AD_STRATIFY_TAG;

	/** 日志Tag统一标识 */
	public String AD_LOG_TAG = "xmscenesdk_StratifyGroup_";

	protected final String adPositionID;
	protected final AdWorker targetWorker;
	protected final AdWorkerParams params;
	protected final Context context;

	/**
	 * Taken from the worker, not from the parameter; this is the AdCachePool key shared by the
	 * compare tiers.
	 */
	protected final String cacheKey;

	/**
	 * Priority of this tier; it appears in the debug output.
	 */
	protected final int priorityS;

	protected String sessionId;

	/**
	 * Timeout in ms used by the compare subclass. It is 0 until setBestWaiting is called.
	 */
	protected long bestWaiting;

	/** 第一个广告单位 */
	protected AdLoader firstAdLoader;
	/**
	 * Tail of the chain, so that addAdLoader appends without walking it.
	 */
	protected AdLoader lastAdLoader;

	@Nullable
	protected IAdListener listener;

	protected AbstractAdLoaderStratifyGroup nextAdLoaderStratifyGroup;

	/**
	 * Set by subclasses when their wait expires.
	 */
	protected boolean isTimeOut;

	private final int adPositionType;

	/**
	 * @param parameter 包含组件的参数
	 */
	public AbstractAdLoaderStratifyGroup(ParameterAdLoaderStratifyGroup parameter) {
		this.targetWorker = parameter.getTargetWorker();
		this.sessionId = parameter.getSessionId();
		this.priorityS = parameter.getPriorityS();
		this.adPositionID = parameter.getAdPositionID();
		this.cacheKey = targetWorker.getCacheKey();
		this.listener = parameter.getListener();
		this.params = parameter.getAdWorkerParams();
		this.context = parameter.getContext();
		this.adPositionType = parameter.getAdPositionType();
		// Suffixes the tag with the position id, giving "xmscenesdk_StratifyGroup_" followed by
		// the id.
		this.AD_LOG_TAG += adPositionID;
	}

	public abstract void load();

	public long getBestWaiting() {
		return bestWaiting;
	}

	public int getAdPositionType() {
		return adPositionType;
	}

	public void setBestWaiting(long bestWaiting) {
		this.bestWaiting = bestWaiting;
	}

	public String getAdPositionID() {
		return adPositionID;
	}

	public AdWorker getTargetWorker() {
		return targetWorker;
	}

	/**
	 * Marking before the subclass call lets allAdLoaderParentHasProcess count this loader during
	 * the upload check that follows.
	 */
	protected void parentOnAdLoaded(AdLoader adLoader) {
		ThreadUtils.runInUIThread(() -> {
			adLoader.markParentHasProcess();
			onAdLoaded(adLoader);
		});
	}

	protected void parentOnAdFailed(AdLoader adLoader) {
		ThreadUtils.runInUIThread(() -> {
			adLoader.markParentHasProcess();
			onAdFailed(adLoader);
		});
	}

	protected abstract void onAdLoaded(AdLoader adLoader);

	protected abstract void onAdFailed(AdLoader adLoader);

	public void setNextLoaderGroup(AbstractAdLoaderStratifyGroup nextAdLoaderStratifyGroup) {
		// Tiers must share the exact runtime class; a subclass or superclass is rejected. A null
		// argument fails on getClass with NullPointerException.
		if (nextAdLoaderStratifyGroup.getClass() != this.getClass()) {
			throw new IllegalArgumentException("传入的nextLoaderGroup必须跟当前类同一类型");
		}
		this.nextAdLoaderStratifyGroup = nextAdLoaderStratifyGroup;
	}

	public AbstractAdLoaderStratifyGroup getNextAdLoaderStratifyGroup() {
		return nextAdLoaderStratifyGroup;
	}

	/**
	 * The index is set after linking, so the third loader added gets 2.
	 */
	public void addAdLoader(AdLoader adLoader) {
		if (firstAdLoader == null) {
			firstAdLoader = adLoader;
		} else {
			lastAdLoader.setNextLoader(adLoader);
			adLoader.setPreLoader(lastAdLoader);
		}
		lastAdLoader = adLoader;

		adLoader.setParentAdLoaderStratifyGroup(this);
		adLoader.setCurrentIndex(getAdLoaderIndex(adLoader));
	}

	public void deleteAdLoader(AdLoader adLoader, boolean isDestroy) {
		AdLoader temp = firstAdLoader;
		// Matches by identity. If the loader is not found, the chain is left unchanged, but it is
		// still disconnected when isDestroy is true.
		while (temp != null && temp != adLoader) {
			temp = temp.getNextLoader();
		}
		if (temp != null) {
			if (temp == firstAdLoader) {
				firstAdLoader = temp.getNextLoader();
				temp.setPreLoader(null);
			} else if (temp == lastAdLoader) {
				lastAdLoader = temp.getPreLoader();
				temp.getPreLoader().setNextLoader(null);
			} else {
				temp.getPreLoader().setNextLoader(temp.getNextLoader());
				temp.getNextLoader().setPreLoader(temp.getPreLoader());
			}
		}
		if (isDestroy) {
			adLoader.disconnect();
		}
	}

	public void deleteAdLoader(AdLoader adLoader) {
		deleteAdLoader(adLoader, true);
	}

	public void clearAdLoader(boolean isDestroy) {
		if (firstAdLoader == null) {
			return;
		}
		// Only the head receives destroy; the reference to the chain is then dropped.
		if (isDestroy) {
			firstAdLoader.destroy();
		}
		firstAdLoader = null;
	}

	public int getAdLoadersSize() {
		int count = 0;
		AdLoader temp = firstAdLoader;
		while (temp != null) {
			temp = temp.getNextLoader();
			count++;
		}
		return count;
	}

	protected boolean adLoadersIsEmpty() {
		return firstAdLoader == null;
	}

	/**
	 * Returns -1 for an empty chain, and the chain length for a loader that is not in it. For
	 * example, with chain A,B, B gives 1 and any other loader gives 2.
	 */
	protected int getAdLoaderIndex(AdLoader adLoader) {
		if(firstAdLoader == null){
			return -1;
		}
		int count = 0;
		AdLoader temp = firstAdLoader;
		while (temp != null && temp != adLoader) {
			temp = temp.getNextLoader();
			count++;
		}
		return count;
	}

	/**
	 * 插入第一个广告加载位置
	 */
	public void insertFirstAdLoader(AdLoader adLoader){
		// Re-inserting the current head is a no-op and keeps the links from pointing to itself.
		if(adLoader == firstAdLoader){
			return;
		}

		if(firstAdLoader != null){
			firstAdLoader.setPreLoader(adLoader);
			adLoader.setNextLoader(firstAdLoader);
		}

		firstAdLoader = adLoader;
		adLoader.setParentAdLoaderStratifyGroup(this);
		adLoader.setCurrentIndex(getAdLoaderIndex(adLoader));
	}

	/**
	 * Walks from the head and returns true when every loader before target has finished without
	 * success. Loaders heavier than target do not block it. Example: weights [1,3,2] with target
	 * at index 2. The weight-1 loader must have failed; the next one weighs 3, which is more than
	 * 2, so the walk stops and returns true.
	 */
	protected boolean preHasLoadNoSucceed(AdLoader target) {
		AdLoader temp = firstAdLoader;
		while (temp != target) {
			if (!temp.mHasLoadResult) {
				return false;
			}
			if (temp.loadSucceed) {
				return false;
			}
			temp = temp.getNextLoader();

			// temp 可能为空，或已到达权重更低的位置
			if (temp == null || temp.getWeightL() > target.getWeightL()) {
				break;
			}
		}
		return true;
	}

	/**
	 * True as soon as every loader has a result and none succeeded; an empty chain also yields
	 * true.
	 */
	public boolean allAdLoaderLoadError() {
		AdLoader temp = firstAdLoader;
		while (temp != null) {
			if (!temp.mHasLoadResult) {
				return false;
			}
			if (temp.loadSucceed) {
				return false;
			}
			temp = temp.getNextLoader();
		}
		return true;
	}

	/**
	 * True only when every loader's callback has passed through parentOnAdLoaded or
	 * parentOnAdFailed.
	 */
	public boolean allAdLoaderParentHasProcess() {
		AdLoader temp = firstAdLoader;
		while (temp != null) {
			if (!temp.isParentHasProcess()) {
				return false;
			}
			temp = temp.getNextLoader();
		}
		return true;
	}

	/**
	 * 统计成功数+1
	 */
	protected void addAdLoadedSuccessCount(AdLoader adLoader) {
		getTargetWorker().addAdLoadedSuccessCount(sessionId);
	}


	/**
	 * 判断是不是第一个广告单位加载成功了
	 */
	protected boolean firstAdLoaderHasLoadSuccess() {
		// Requires both a finished result and success on the head.
		return firstAdLoader != null && firstAdLoader.mHasLoadResult && firstAdLoader.loadSucceed;
	}

	/**
	 * 加载下一层
	 */
	protected abstract void loadNext();

	/**
	 * 上报广告填充数据
	 */
	protected abstract void uploadAdUnitRequestEvent();

	public abstract AdLoader getSucceedLoader();

	public abstract void show(final Activity activity, final int adType);

	public void destroy() {
		// Clears this chain, then the listener only when a lower tier exists, and destroys the
		// lower tiers recursively.
		clearAdLoader(true);
		if (nextAdLoaderStratifyGroup != null) {
			listener = null;
			nextAdLoaderStratifyGroup.destroy();
			nextAdLoaderStratifyGroup = null;
		}
	}

}
