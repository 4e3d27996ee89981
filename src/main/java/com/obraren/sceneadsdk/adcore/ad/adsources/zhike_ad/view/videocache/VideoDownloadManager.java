/*
 * Maps video URLs to cache files under the app's cache directory and downloads them through
 * FileDownloader, keeping every started task in a shared static list. startDownload wraps the
 * caller's finish listener, so it hears of a completed download through the wrapper and of a
 * failed one through the error callback. pauseAll pauses the running tasks, turns each into a
 * record of URL, file name and listener, and empties the task list. resumeAll then passes each
 * record to startDownload, which builds a fresh task writing to the same path. The methods that
 * touch the two lists are synchronized on the class, so a pause, a resume and a new download
 * cannot interleave.
 */
package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.videocache;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理器
 */
class VideoDownloadManager {

    /**
     * Log tag used by every download callback below.
     */
    private final static String TAG = "xmscenesdk_zhike_video_cache";

    /**
     * Tasks added by startDownload; finished tasks stay here until pauseAll clears the list, and
     * its isRunning check skips them.
     */
    private static final List<BaseDownloadTask> sDownloadingList = new ArrayList<>();

    /**
     * Filled by pauseAll and read and emptied by resumeAll; both run under the class lock.
     */
    private static final List<PauseTaskRecord> mPauseRecordList = new ArrayList<>();
    private static final String CACHE_DIRECTORY_NAME = "video_cache";

    // 获取缓存根目录
    static String getCacheRootPath() {
        Context context = SceneAdSdk.getApplication();

        // The app-private cache directory, which Android may clear when storage runs low, so a
        // cached video can disappear between runs.
        String directoryPath = context.getCacheDir().getAbsolutePath();

        return directoryPath;
    }

    //获取缓存目录路径
    static String getCacheDirPath() {

        // For example "<cacheDir>/video_cache"; getCacheFilePath adds the file name beneath it.
        return getCacheRootPath() + File.separator + CACHE_DIRECTORY_NAME;
    }

    //获取缓存文件本地路径
    static String getCacheFilePath(final String fileName) {

        return getCacheDirPath() + File.separator + fileName;
    }

    //将url转换为本地进行缓存的文件名
    static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileUrl = url.substring(url.lastIndexOf("."));
        // Hashing the full URL gives the same name on every call for the same URL, so a later
        // lookup finds the file a download wrote.
        String md5Name = EncodeUtils.getMD5(url);
        return md5Name + fileUrl;
    }

    //获取url在本地的缓存路径
    static String getStoragePathByUrl(String url) {

        // An empty URL gives a null file name, which string concatenation turns into the text
        // "null" at the end of the path.
        return getCacheFilePath(getFileNameByUrl(url));
    }

    //暂停所有下载任务
    synchronized static void pauseAll() {
        // startDownload cannot add to this list while the loop runs, because both methods hold the
        // class lock.
        for (BaseDownloadTask baseDownloadTask : sDownloadingList) {
            if (baseDownloadTask.isRunning()) {
                baseDownloadTask.pause();
                PauseTaskRecord pauseTaskRecord = new PauseTaskRecord();
                pauseTaskRecord.mUrl = baseDownloadTask.getUrl();
                // Only the file name is kept; startDownload rebuilds the path under
                // getCacheDirPath, so a resumed task writes there whatever its earlier path was.
                pauseTaskRecord.mName = new File(baseDownloadTask.getPath()).getName();
                if (baseDownloadTask instanceof DownloadTask) {
                    if (((DownloadTask) baseDownloadTask).getFinishListenerList() != null && ((DownloadTask) baseDownloadTask).getFinishListenerList().size() > 0) {
                        // Only the first finish listener is kept, which is the wrapper added in
                        // startDownload. The record holds it, as the paused task is dropped.
                        pauseTaskRecord.mFinishListener = ((DownloadTask) baseDownloadTask).getFinishListenerList().get(0);
                    }
                }
                mPauseRecordList.add(pauseTaskRecord);
            }
        }
        // Tasks that were not running are also dropped here and are no longer tracked.
        sDownloadingList.clear();
    }

    //为暂停记录重新创建下载任务
    synchronized static void resumeAll() {

        for (PauseTaskRecord pauseTaskRecord : mPauseRecordList) {
            BaseDownloadTask.FinishListener listener = pauseTaskRecord.mFinishListener;
            LogUtils.logi(null, "resume task : " + pauseTaskRecord.mUrl + " name : " + pauseTaskRecord.mName);
            // startDownload adds to sDownloadingList, not mPauseRecordList, so looping over the
            // records here is not disturbed. The listener passed is the earlier wrapper, or null
            // if the task had none.
            startDownload(pauseTaskRecord.mUrl, pauseTaskRecord.mName, listener);

        }
        // Cleared only after the loop, so the list is not changed while it is being iterated.
        mPauseRecordList.clear();
    }

    /**
     * 开始下载
     * @param url 资源地址
     * @param fileName 文件名
     * @param listener 下载完成回调
     */
    synchronized static void startDownload(final String url, final String fileName, final BaseDownloadTask.FinishListener listener) {

        // create only builds the task; nothing is fetched until start below.
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl()
                .create(url);
        // Listed before start, so pauseAll can see the task as soon as it begins running.
        sDownloadingList.add(baseDownloadTask);
        // The URL doubles as the tag that every log line prints. setSyncCallback(true) makes
        // FileDownloader call the listeners on its own thread rather than the main thread. The
        // task retries up to 3 times on its own, and progress is reported at most once per 1000
        // ms.
        baseDownloadTask
                .setPath(getCacheFilePath(fileName))
                .setTag(url)
                .setSyncCallback(true)
                .setAutoRetryTimes(3)
                .setCallbackProgressMinInterval(1000)  // 每多长时间回调一次
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        // Called on every finish; an error reaches the caller's listener from error
                        // below.
                        if (listener != null && task.getStatus() != FileDownloadStatus.error) {
                            // Because of the status check, a listener given here never receives a
                            // task whose status is error through this wrapper.
                            listener.over(task);
                        }
                    }
                })
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.logi(TAG, "download name : " + task.getTag() + " progress : totalBytes " + totalBytes + " soFarBytes " + soFarBytes);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtils.logi(TAG, "download name : " + task.getTag() + " warn");

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtils.logi(TAG, "download name : " + task.getTag() + " completed");
                    }


                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtils.logi(TAG, "download name : " + task.getTag() + " paused");

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        LogUtils.logw(TAG, "download name : " + task.getTag() + " retry " + retryingTimes + " thread : " + Thread.currentThread());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.loge(TAG, "download name : " + task.getTag() + " error and try to start next, error details : " + e.getMessage());
                        LogUtils.logw(TAG, "download name : " + task.getTag() + " error and call finishListener.over(task);");
                        // The caller gets the failed task through the same over method and must
                        // read task.getStatus() to tell it from a success.
                        if (listener != null) {
                            listener.over(task);
                        }

                    }
                });
        // Download starts only after the path, callbacks and retry count are set.
        baseDownloadTask.start();
    }

    /**
     * Holds only what resumeAll needs to build a new task, since the paused task object is not
     * kept.
     */
    private final static class PauseTaskRecord {

        private String mUrl;
        private String mName;
        private BaseDownloadTask.FinishListener mFinishListener;
    }
}
