/*
 * Downloads an update package on a background thread and hands it to the installer. Both
 * onStartCommand and onBind lead into download, which starts at most one worker at a time. The
 * worker streams into a .part file and posts each progress step to the main thread, where progress
 * stores it, tells any listener and refreshes the notification. On success it installs, reports 1
 * and stops the service; on failure it clears the flag so a later start can retry.
 */
package com.quavafen.base.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.quavafen.base.consts.Constants;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's update ("download_url") into "download_path"/"apk_name" on the external
 * storage and hands it to the installer. It starts from startService, or from bindService alone
 * (a forced update, which follows the progress through the binder).
 */
public class DownLoadService extends Service {

    private static final String CHANNEL_ID = "download";
    /**
     * One fixed id, so each progress update replaces the same notification instead of adding a new
     * one.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final DownloadBinder mBinder = new DownloadBinder();

    private OnProgressListener mOnProgressListener;
    /**
     * From 0 to 1 while downloading; -1 before.
     */
    private float mProgress = -1;
    /**
     * Only read and written on the main thread: download runs from the service callbacks, and the
     * failure path clears the flag through runInUIThread.
     */
    private boolean mStarted;
    private boolean mNotification;
    private String mAppName;

    public interface OnProgressListener {
        /**
         * On the main thread, from 0 to exactly 1f (done).
         */
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        download(intent);
        return mBinder;
    }

    /**
     * The listener hears at once how far the download is.
     */
    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        // Replays the current value to a listener that binds mid-download; for example, a listener
        // set at 40% receives 0.4 at once.
        if (listener != null && mProgress >= 0) {
            listener.onProgress(mProgress);
        }
    }

    public void close() {
        stopSelf();
    }

    /**
     * One download at a time.
     */
    private void download(Intent intent) {
        String url = intent.getStringExtra("download_url");
        // A second start while a download runs is dropped, even if it names another url.
        if (mStarted || TextUtils.isEmpty(url)) {
            return;
        }
        mStarted = true;
        mNotification = intent.getBooleanExtra("app_notification", false);
        mAppName = intent.getStringExtra("app_name");
        File apk = new File(new File(Constants.Path.SDCARD, intent.getStringExtra("download_path")), intent.getStringExtra("apk_name"));
        new Thread(() -> {
            try {
                fetch(url, apk);
                ThreadUtils.runInUIThread(() -> {
                    AppUtils.installApk(apk.getAbsolutePath(), this);
                    // Runs after installApk, so the listener hears completion only once the
                    // installer has been called.
                    progress(1f);
                    stopSelf();
                });
            } catch (IOException e) {
                e.printStackTrace();
                ThreadUtils.runInUIThread(() -> {
                    // Passing -1 drops the progress bar; clearing mStarted lets the next start or
                    // bind try again.
                    notification("下载失败", -1);
                    mStarted = false;
                });
            }
        }).start();
    }

    private void fetch(String url, File apk) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // This is -1 when the server sends no length; the loop then posts no in-between
            // progress, only 0 and the final 1.
            long length = connection.getContentLength();
            // Writing to a side file keeps a half-downloaded package from ever sitting at the apk
            // path.
            File part = new File(apk.getPath() + ".part");
            apk.getParentFile().mkdirs();
            ThreadUtils.runInUIThread(() -> progress(0f));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // 1f is told once the file is complete
                    if (length > 0 && done < length && done * 100 / length > percent) {
                        // Posts only when the whole percent rises. For example, with length 1000
                        // and done 15, 15*100/1000 is 1, which is above 0, so percent becomes 1
                        // and 0.015 is posted. The last chunk, where done equals length, is
                        // skipped.
                        percent = (int) (done * 100 / length);
                        float progress = done / (float) length;
                        ThreadUtils.runInUIThread(() -> progress(progress));
                    }
                }
            }
            // A failed rename is turned into an IOException, so it takes the same failure path as
            // a broken download.
            if (!part.renameTo(apk)) {
                throw new IOException("cannot write " + apk);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void progress(float progress) {
        mProgress = progress;
        if (mOnProgressListener != null) {
            mOnProgressListener.onProgress(progress);
        }
        // Truncates, so 0.999 shows 99; only an exact 1f reaches 100 and the completion text.
        int percent = (int) (progress * 100);
        notification(percent == 100 ? "下载完成" : "正在下载" + percent + "%", percent);
    }

    /**
     * @param percent the progress bar's value, -1 for none
     */
    private void notification(String text, int percent) {
        if (!mNotification) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8; creating one that already exists does not
            // duplicate it.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(mAppName)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (percent >= 0) {
            builder.setProgress(100, percent, false);
        }
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
    }
}
