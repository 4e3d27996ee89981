/*
 * Keeps a list of recommended apps for a web page and tells the page each app's state (installed,
 * installed outside, downloaded, needs download, downloading) through IWebNotify. filterApp has to
 * run first: it stores the list that findAppInfo searches, works out the starting states and
 * registers the package receiver. After that, the receiver callbacks and the download listener
 * push state changes as they happen. Each download goes to a file named after its package, and
 * whether that file exists decides between download_finish and download_need. Statistics events
 * carry the app's download id and source, and destroy releases the receiver, downloads and data.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.obraren.sceneadsdk.adcore.web.appOffer.data.AppInfo;
import com.obraren.sceneadsdk.base.common.IConstants;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用推荐功能逻辑管理
 */
public class AppOfferManager implements ReceiverManager.OnReceiverListener {

    /**
     * Held weakly, so every use re-reads it and has to cope with null once the context has been
     * collected.
     */
    protected WeakReference<Context> mContext;

    /**
     * 下载管理
     */
    private AppOfferDownloadManager downloadManager;

    /**
     * 应用推荐数据信息
     */
    private List<AppInfo> appOffer;

    private IWebNotify notify;

    public AppOfferManager(Context context, IWebNotify notify) {
        mContext = new WeakReference<>(context);
        this.notify = notify;
        downloadManager = new AppOfferDownloadManager();
    }

    /**
     * Only packages in the current offer list are reported. The Install_finish statistic is sent
     * here, which is why install() returns without sending one.
     */
    @Override
    public void packageAdd(String packName) {
        AppInfo info = findAppInfo(packName);
        if (info == null) {
            return;
        }
        notify.notifyWeb("installed_app", packName);

        statistics("Install_finish",
                info.getDownloadId(), info.getFrom());
    }

    /**
     * After an uninstall, the state falls back to whether the APK is still on disk. Without
     * storage read permission the file cannot be checked, so download_need is reported. Unlike
     * packageAdd, this notifies even for packages that are not in the list.
     */
    @Override
    public void packageRemove(String packName) {
        String state;
        Context context = mContext.get();
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File apkFile = getDownloadFile(packName);
            //判断apk文件是否存在, 还存在则应该是下载完
            if (apkFile.exists() && apkFile.isFile()) {
                state = "download_finish";
            } else {
                state = "download_need";
            }
        } else {
            state = "download_need";
        }
        //改变了package信息状态就通知web
        notify.notifyWeb(state, packName);
    }

    /**
     * Sends nothing when the event, the download id or the source is empty, or when the context is
     * gone. A JSON failure is logged and the event is still sent with whatever fields were added.
     */
    private void statistics(String event, String downloadId, String from) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (TextUtils.isEmpty(downloadId) || TextUtils.isEmpty(from)) {
            return;
        }

        Context context = mContext.get();
        if (context == null) return;

        JSONObject extendInfo = new JSONObject();
        try {
            extendInfo.put("task_prd_id", downloadId);
            extendInfo.put("source_activity", from);
        } catch (JSONException e) {
            LogUtils.loge("AppOfferManager", e);
        }
        StatisticsManager.getIns(context).doStatistics(event, extendInfo);
    }

    /**
     * Looks up the id and source by package name, so a package outside the offer list produces no
     * event.
     */
    private void statistics(String event, String packName) {
        AppInfo info = findAppInfo(packName);
        if (info == null) {
            return;
        }
        String downloadId = info.getDownloadId();
        String from = info.getFrom();
        statistics(event, downloadId, from);
    }

    /**
     * 在应用推荐信息中找到对应的应用信息({@link AppInfo})
     */
    private AppInfo findAppInfo(String packName) {
        // Stays null until filterApp has run. The loop returns the first case-insensitive match,
        // or null if none matches.
        if (appOffer == null) {
            return null;
        }
        AppInfo find = null;
        for (AppInfo appInfo : appOffer) {
            if (appInfo.getPackName().equalsIgnoreCase(packName)) {
                find = appInfo;
                break;
            }
        }

        return find;
    }

    private File getDownloadFile(String packName) {
        // getName strips any directory part from the package name: "a/b" gives "b.apk". The file
        // therefore always sits directly in DOWNLOAD_APP_PATH.
        String fileName = new File(String.format(Locale.getDefault(), "%s.apk", packName)).getName();
        return new File(IConstants.Path.DOWNLOAD_APP_PATH, fileName);
    }

    /**
     * 对应用信息进行筛选
     * <br>直接覆盖原有数据的方式更新应用信息
     */
    public void filterApp(List<AppInfo> data) {
        Context context = mContext.get();
        Set<String> downloadApps = downloadManager.getDownloadApps(context);

        List<String> allInstall = AppUtils.getAllInstallPackage(context);
        // Replaces the list wholesale, so later lookups and statistics see only this data.
        this.appOffer = data;

        JSONArray jsonArray = new JSONArray();
        AppInfo app;
        JSONObject installInfo;
        // For example, an installed package that is also in downloadApps becomes installed_app,
        // and an installed package not in it becomes installed_app_outside. An uninstalled package
        // whose APK file exists becomes download_finish, and otherwise download_need.
        for (int i = 0; i < data.size(); i++) {
            app = data.get(i);
            String packName = app.getPackName();
            String state;
            //先判断是否已安装app package信息列表中是否有, 当前下载的包名
            if (allInstall != null && allInstall.contains(packName)) {
                // 当前应用已安装，且在本sdk下载，认为是安装成功，在其它渠道或自行下载，认为是安装在SDK外
                if (downloadApps != null && downloadApps.contains(packName)) {
                    state = "installed_app";
                } else {
                    state = "installed_app_outside";
                }
            } else {
                //未安装去判断apk文件是否存在, 还存在则应该是下载完
                File apkFile = getDownloadFile(packName);

                //判断apk文件是否存在, 还存在则应该是下载完
                if (apkFile.exists() && apkFile.isFile()) {
                    state = "download_finish";
                } else {
                    state = "download_need";
                }
            }
            app.setState(state);
            try {
                installInfo = app.toInstallInfo();
                // Putting at index i keeps the array positions aligned with data. A failing entry
                // is logged and left out, and JSONArray pads its slot with null if a later index
                // is set.
                jsonArray.put(i, installInfo);
            } catch (JSONException e) {
                LogUtils.loge("AppOfferInterface", e);
            }
        }
        //如果广播出现空则进行注册
        if (receiver == null) {
            //注册应用安装卸载的广播监听
            receiver = ReceiverManager.registerPackageAddAndRemoveReceiver(context, this);
        }
        // The whole list goes to the page as one JSON array string under app_info.
        notify.notifyWeb("app_info", jsonArray.toString());
    }

    /**
     * Registered on the first filterApp call only and unregistered in destroy.
     */
    private BroadcastReceiver receiver;

    /**
     * Opens the system details screen for the host app itself. A failure to start the activity is
     * caught and printed.
     */
    public void toSetting() {
        Context context = mContext.get();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload(String url, String packName) {
        // Uses the same path that filterApp, install and the removal checks look at, so a finished
        // download is found there later.
        String path = getDownloadFile(packName).getPath();
        downloadManager.startDownload(url, path, packName, new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Without a known size (-1 or 0) there is no percent to tell the page
                if (totalBytes > 0) {
                    // For example, 512 of 2048 bytes gives 25.0, which is sent as the string
                    // "25.0" together with the task tag.
                    float percent = soFarBytes * 100f / totalBytes;
                    notify.notifyWeb("download_ing", task.getTag(), String.valueOf(percent));
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The package name is read back from the task tag, so the tag must be the package
                // String.
                String packName = (String) task.getTag();
                notify.notifyWeb("download_finish", packName);
                statistics("download_finish", packName);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                notify.notifyWeb("download_error", task.getTag());
            }
        });
        // Sent as soon as the download is handed to the manager, before any progress or result.
        statistics("download_start",
                packName);
    }

    /**
     * 停止下载
     *
     * @param packName 包名
     */
    public void stopDownload(String packName) {
        downloadManager.stopDownload(packName);
    }

    /**
     * 安装
     *
     * @param packName 包名
     */
    public void install(String packName) {
        // Uses the same file startDownload wrote to.
        File apkFile = getDownloadFile(packName);
        boolean gotoInstall = AppUtils.gotoInstall(mContext.get(), apkFile);
        if (gotoInstall) {
            // 统计在安装完结之后
            return;
        }
        //如果不能进行安装，检查文件是否还存在，不存在则改为需要下载的状态
        if (!apkFile.exists() || !apkFile.isFile()) {
            notify.notifyWeb("download_need", packName);
        }
    }

    /**
     * 打开app
     */
    public void openApp(String packName) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        // Launching is tried first. The state is recomputed only when the launch fails and the app
        // is not installed, and then the same file check as in packageRemove decides it.
        boolean isLaunch = AppUtils.launchApp(context, packName);
        if (!isLaunch) {
            boolean appInstall = AppUtils.isAppInstall(context, packName);
            if (!appInstall) {
                String state;
                if (ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    File apkFile = getDownloadFile(packName);
                    //判断apk文件是否存在, 还存在则应该是下载完
                    if (apkFile.exists() && apkFile.isFile()) {
                        state = "download_finish";
                    } else {
                        state = "download_need";
                    }
                } else {
                    state = "download_need";
                }
                //改变了package信息状态就通知web
                notify.notifyWeb(state, packName);
            }
        }
    }

    /**
     * The receiver is unregistered only if the context is still reachable, and the context
     * reference is cleared only when a receiver was registered.
     */
    public void destroy() {
        if (downloadManager != null) {
            downloadManager.destroy();
            downloadManager = null;
        }

        if (receiver != null) {
            if (mContext != null) {
                Context context = mContext.get();
                if (context != null) {
                    context.unregisterReceiver(this.receiver);
                }
                mContext.clear();
                mContext = null;
            }
            receiver = null;
        }

        if (appOffer != null) {
            appOffer.clear();
            appOffer = null;
        }

        if (notify != null) {
            notify = null;
        }
    }
}
