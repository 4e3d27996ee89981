/*
 * Keeps a single shared registry of reward-download tasks, keyed by task id, and turns download
 * progress into status changes that UI code and statistics can follow. When recordNewTask first
 * sees a source type, it creates a progress-notify entry through ProgressNotifyEntryFactory and
 * attaches the one shared mProgressListener to it. That listener and handleInstall write status
 * codes onto the stored summaries through notifyStatusUpdate, which passes each change to the
 * status listeners on the UI thread and reports a statistics event. Task-count listeners get a
 * snapshot list whenever tasks are added or removed. Additions and removals on the maps and
 * listener lists happen under the instance monitor; an EventBus foreground event can also open an
 * install reminder dialog.
 */
package com.obraren.sceneadsdk.adcore.ad.reward_download.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obraren.sceneadsdk.adcore.ad.reward_download.data.ISummary;
import com.obraren.sceneadsdk.adcore.ad.reward_download.listener.IProgressListener;
import com.obraren.sceneadsdk.adcore.ad.reward_download.listener.IStatusUpdateListener;
import com.obraren.sceneadsdk.adcore.ad.reward_download.listener.ITaskCountChangeListener;
import com.obraren.sceneadsdk.adcore.ad.reward_download.notify.BaseProgressNotify;
import com.obraren.sceneadsdk.adcore.ad.reward_download.view.TaskDialog;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.event.NotifyChangeForegroundEvent;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardDownloadManager{

    private static final String TAG = "RewardDownloadManager";
    /**
     * volatile makes the double-checked locking in getIns publish a fully constructed instance to
     * other threads.
     */
    private static volatile RewardDownloadManager sIns;

    /**
     * Task id to summary; the first summary recorded for an id is kept and later ones with the
     * same id are ignored.
     */
    private Map<String, ISummary> mTaskMap = new HashMap<>();
    /**
     * Source type to its notify entry, created lazily so each source type gets at most one entry.
     */
    private Map<String, BaseProgressNotify> mProgressNotifyMap = new HashMap<>();

    private List<IStatusUpdateListener> mProgressListeners = new LinkedList<>();

    public static RewardDownloadManager getIns() {
        if (sIns == null) {
            synchronized (RewardDownloadManager.class) {
                if (sIns == null) {
                    sIns = new RewardDownloadManager();
                }
            }
        }
        return sIns;
    }

    /**
     * The constructor subscribes this instance to the default EventBus, which is how
     * handleChangeForeground receives events.
     */
    private RewardDownloadManager() {
        SceneAdSdk.registerInstallReceiver();

        EventBus.getDefault().register(this);
    }

    /**
     * A null summary is ignored; otherwise the notify entry for its source type is ensured before
     * the task is stored.
     */
    public void recordNewTask(ISummary ISummary) {
        if (ISummary != null) {
            synchronized (this) {
                String sourceType = ISummary.getSourceType();
                if (mProgressNotifyMap.get(sourceType) == null) {
                    BaseProgressNotify entry = ProgressNotifyEntryFactory.create(sourceType);
                    entry.registerToSource(mProgressListener);
                    mProgressNotifyMap.put(sourceType, entry);
                }

                if (!mTaskMap.containsKey(ISummary.getTaskId())) {
                    mTaskMap.put(ISummary.getTaskId(), ISummary);
                }
                // Count listeners are notified even when the task id was already present and
                // nothing was added.
                notifyDownloadTaskCountChange();
            }
        }
    }

    private void notifyDownloadTaskCountChange() {
        // The map values are copied when the posted runnable runs, not at call time, so listeners
        // see the tasks as they are on the UI thread.
        ThreadUtils.runInUIThread(() -> {
            LinkedList linkedList = new LinkedList(mTaskMap.values());
            for (ITaskCountChangeListener taskCountChangeListener : mTaskCountChangeListeners) {
                taskCountChangeListener.onChange(linkedList);
            }
        });
    }

    /**
     * 移除任务
     * @param ISummary
     */
    public void removeTask(ISummary ISummary){
        if(ISummary != null){
            removeTask(ISummary.getTaskId());
        }
    }

    /**
     * 移除任务
     * @param taskId
     */
    public void removeTask(String taskId){
        synchronized (this){
            // Removing an unknown id still notifies the count listeners.
            mTaskMap.remove(taskId);
            notifyDownloadTaskCountChange();
        }
    }

    public Collection<ISummary> getTaskDatas() {
        synchronized (this){
            // Returns the map's live values view, not a copy, so it reflects later additions and
            // removals.
            return mTaskMap.values();
        }
    }

    public ISummary getSummary(String taskId) {
        return mTaskMap.get(taskId);
    }

    public void addDownloadListener(IStatusUpdateListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (!mProgressListeners.contains(listener)) {
                    mProgressListeners.add(listener);
                }
            }
        }
    }

    public void removeDownloadListener(IStatusUpdateListener listener) {
        if (listener != null) {
            synchronized (this) {
                mProgressListeners.remove(listener);
            }
        }
    }

    /**
     * One listener shared by every notify entry; it maps callbacks to status codes on the stored
     * summary.
     */
    private IProgressListener mProgressListener = new IProgressListener() {
        /**
         * 开始下载
         *
         * @param taskId
         */
        @Override
        public void onDownloadStart(String taskId) {
            // 0：开始下载
            notifyStatusUpdate(taskId, 0);
            LogUtils.logi("lfff","开始下载，请等待奖励发放");
            // The toast appears only for task ids recorded here, and is delayed by 250 ms.
            if(mTaskMap.get(taskId) != null){
                LogUtils.logi("lfff","开始下载，请等待奖励发放 =============");
                ThreadUtils.runInUIThreadDelayed(() -> {
                    ToastUtils.makeText(SceneAdSdk.getApplication(), "开始下载，请等待奖励发放", Toast.LENGTH_LONG).show();
                },250);
            }
        }

        @Override
        public void onDownloadSuccess(String taskId) {
            // -2：下载完成
            notifyStatusUpdate(taskId, -2);

            // As with the start toast, ids not in the task map get no toast.
            if(mTaskMap.get(taskId) != null){
                ThreadUtils.runInUIThread(() -> {
                ToastUtils.makeText(SceneAdSdk.getApplication(), "下载完成，请安装领取奖励", Toast.LENGTH_SHORT).show();
            });
            }
        }

        @Override
        public void onDownloadFailed(String taskId) {
            // -1：下载失败
            notifyStatusUpdate(taskId, -1);
        }

        // Install status is set by handleInstall, which matches on package name, not through this
        // callback.
        @Override
        public void onInstall(String taskId) {
        }
    };

    /**
     * Unknown task ids are ignored. The status is set under the lock, listeners run later on the
     * UI thread, and the statistics upload runs on the caller's thread.
     */
    private void notifyStatusUpdate(String taskId, int status) {
        synchronized (this) {
            ISummary ISummary = mTaskMap.get(taskId);
            if (ISummary != null) {
                ISummary.setStatus(status);
                ThreadUtils.runInUIThread(() -> {
                    for (IStatusUpdateListener listener : mProgressListeners) {
                        listener.onUpdate(ISummary);
                    }
                });
                uploadEvent(ISummary.getAppName(), status);
            }
        }
    }

    /**
     * 处理安装
     * @param packageName
     */
    public void handleInstall(String packageName) {
        // Every task whose package matches gets status 1 and its own toast. The nested
        // notifyStatusUpdate takes the same monitor again, which Java's reentrant locks allow.
        synchronized (this) {
            for (Map.Entry<String, ISummary> entry : mTaskMap.entrySet()) {
                ISummary ISummary = entry.getValue();
                if (ISummary != null && TextUtils.equals(ISummary.getPackageName(), packageName)) {
                    // 1：安装完成
                    notifyStatusUpdate(entry.getKey(), 1);
                    ThreadUtils.runInUIThread(() -> {
                        ToastUtils.makeText(SceneAdSdk.getApplication(), "安装完成，可领取试玩奖励", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        }
    }

    /**
     * Listeners for changes to the task set, each given a copied list of summaries.
     */
    private List<ITaskCountChangeListener> mTaskCountChangeListeners = new LinkedList<>();

    public void addTaskCountChangeListener(ITaskCountChangeListener listener) {
        // Null and duplicate registrations are ignored, so one listener is called once per change.
        if (listener != null) {
            synchronized (this) {
                if (!mTaskCountChangeListeners.contains(listener)) {
                    mTaskCountChangeListeners.add(listener);
                }
            }
        }
    }

    public void removeTaskCountChangeListener(ITaskCountChangeListener listener) {
        if (listener != null) {
            synchronized (this) {
                mTaskCountChangeListeners.remove(listener);
            }
        }
    }

    public void requestFinishTask(ISummary ISummary) {
        if (ISummary != null && TextUtils.isEmpty(ISummary.getTaskId())) {
        }
    }

    /**
     * Any status not listed, including 0, is reported as a start event; -1 is a failure.
     */
    private void uploadEvent(String appName, int status) {
        // For example, status -2 sends task_name set to the app name and task_state set to the
        // download-complete label under event "guide_download_task".
        Map<String, String> params = new HashMap<>();
        params.put("task_name", appName);

        String state;
        // Status 0 has no case of its own and falls to default, so it is reported with the start
        // label.
        switch (status) {
            case -1:
                state = "下载失败";
                break;
            case -2:
                state = "下载完成";
                break;
            case 1:
                state = "安装完成";
                break;
            case 2:
                state = "打开应用完成";
                break;
            default:
                state = "开始下载";
                break;
        }
        params.put("task_state", state);
        StatisticsManager.getIns(com.obraren.sceneadsdk.adcore.core.SceneAdSdk.getApplication())
                .doStatistics("guide_download_task", params);
    }

    /**
     * Delivered on the main thread; only events whose what is 1 trigger the reminder, and null or
     * other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleChangeForeground(NotifyChangeForegroundEvent event) {
        if (event == null) {
            return;
        }

        if (event.getWhat() == 1) {
            autoNotifyInstall();
        }
    }

    /**
     * 每个包名最多自动提醒次数
     */
    private static final int MAX_AUTO_NOTIFY_INSTALL_TIMES = 2;


    /**
     * 记录每个包名已自动提醒安装的次数
     */
    private Map<String, Integer> mAutoNotifyInstallTimes = new HashMap<>();

    /**
     * 下载完成但未安装的任务，回到前台时自动弹窗提醒，每个包名最多提醒2次
     */
    private synchronized void autoNotifyInstall() {
        // With no top activity, nothing is shown and no reminder counts change.
        Activity activity = SceneAdSdk.getTopActivity();

        if(activity == null) {
            return;
        }

        // The live values view is iterated while this synchronized method holds the monitor, so
        // synchronized writers wait until the loop ends.
        Collection<ISummary> taskDatas = getTaskDatas();
        if(taskDatas == null) {
            return;
        }
        for(ISummary summary : taskDatas) {
            // Only tasks whose download finished (-2) and that have a non-empty package name are
            // candidates.
            if (summary.getStatus() == -2) {
                if (!TextUtils.isEmpty(summary.getPackageName())) {
                    Integer autoNotifyInstallTimes = mAutoNotifyInstallTimes.get(summary.getPackageName());
                    if(autoNotifyInstallTimes == null) {
                        autoNotifyInstallTimes = 0;
                    }
                    // Example: a package with no entry counts as 0, so a dialog is shown and 1 is
                    // stored; the next time 1 becomes 2; after that 2 is not below 2, so that
                    // package is skipped.
                    if (autoNotifyInstallTimes < MAX_AUTO_NOTIFY_INSTALL_TIMES) {
                        // 弹出任务提醒弹窗
                        TaskDialog dialog = new TaskDialog(activity);
                        dialog.show();
                        autoNotifyInstallTimes++;
                        mAutoNotifyInstallTimes.put(summary.getPackageName(), autoNotifyInstallTimes);
                        // Returning after the first dialog shows at most one reminder per
                        // foreground event, even when several tasks qualify.
                        return;
                    }
                }
            }
        }
    }
}
