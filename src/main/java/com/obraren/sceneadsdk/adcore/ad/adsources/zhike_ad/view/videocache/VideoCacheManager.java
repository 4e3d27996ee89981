package com.obraren.sceneadsdk.adcore.ad.adsources.zhike_ad.view.videocache;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 视频缓存管理器，用于对视频的管理
 */
public class VideoCacheManager {

    /**
     * Lazily created and not synchronized. It is meant to be reached from one thread.
     */
    private static VideoCacheManager sInstance;

    /**
     * 缓存文件夹
     */
    public static final String CACHE_DIR = "video_cache";
    /**
     * Media播放器缓存时间：最多缓存5分钟
     */
    public static final int MAX_MEDIA_PLAYER_CACHE_TIME = 300 * 1000;
    /**
     * Media播放器缓存
     */
    private Map<String, MediaPlayer> mMediaPlayerMap;
    /**
     * 缓存目录地址
     */
    private File mCacheDir;


    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 视频缓存管理器
     */
    public static VideoCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoCacheManager(context);
        }

        return sInstance;
    }

    private VideoCacheManager(Context context) {
        File cacheDir = context.getCacheDir();
        String cacheDirPath = cacheDir.getAbsolutePath();
        // Creates a "video_cache" folder under the app cache dir. This folder is independent of
        // the paths produced by VideoDownloadManager.
        mCacheDir = new File(cacheDirPath, CACHE_DIR);

        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }

        mMediaPlayerMap = new HashMap<>();

    }

    /**
     * @param url
     * @return MediaPlayer 是否在缓存中
     */
    public boolean isMediaPlayerCached(String url) {
        // Entries disappear on peek or after MAX_MEDIA_PLAYER_CACHE_TIME, so a true result may not
        // hold by the time a peek happens.
        return mMediaPlayerMap.containsKey(url);
    }

    /**
     * 判断缓存路径是否可用
     *
     * @param url 原始视频路径
     * @return 缓存文件是否可用
     */
    public boolean isVideoCached(String url) {
        String storagePathByUrl = VideoDownloadManager.getStoragePathByUrl(url);
        File file = new File(storagePathByUrl);
        // True only if the downloaded file both exists and is readable. A partially written file
        // would also pass this check.
        return file.exists() && file.canRead();
    }

    /**
     * 根据原始视频路径获取对应的缓存视频路径
     *
     * @param url 视频路径
     * @return 对应缓存视频路径
     */
    public String getCachedVideo(String url) {
        return VideoDownloadManager.getStoragePathByUrl(url);
    }

    /**
     * 暂停缓存下载
     */
    public void pauseCacheDownload() {
        LogUtils.logw(null, "暂停直客广告缓存下载");
        VideoDownloadManager.pauseAll();
    }

    /**
     * 恢复缓存下载
     */
    public void resumeCacheDownload() {
        LogUtils.logw(null, "恢复直客广告缓存下载");
        VideoDownloadManager.resumeAll();
    }

    /**
     * 直接使用网络url 创建播放器并异步准备，播放器会缓存5分钟
     *
     * @param context
     * @param url
     */
    public void prepareMediaPlayer(Context context, final String url) {
        MediaPlayer mediaPlayer = new MediaPlayerAdWrapper();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE);
            // AudioAttributes exists from LOLLIPOP onward. Older versions fall back to the music
            // stream.
            mediaPlayer.setAudioAttributes(builder.build());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        boolean isPrepared;
        Uri uri;
        // Only IOException is caught here. On failure the player is released, neither prepared nor
        // cached.
        try {
            uri = Uri.parse(url);
            Log.i(null, "prepare MediaPlayer from net " + uri);
            mediaPlayer.setDataSource(context, uri);
            isPrepared = true;
        } catch (IOException e) {
            isPrepared = false;
            mediaPlayer.release();
            e.printStackTrace();
        }
        if (isPrepared) {
            mediaPlayer.prepareAsync();
            // The player is cached before preparation finishes. A caller may receive a player that
            // is still preparing, and its onPrepared is replayed by the wrapper. A player that the
            // url had before, not yet taken, is released.
            MediaPlayer earlier = mMediaPlayerMap.put(url, mediaPlayer);
            if (earlier != null) {
                earlier.release();
            }
            // After 5 minutes (300000 ms) the map entry is dropped and its player released.
            ThreadUtils.runInUIThreadDelayed(new ClearCacheRunnable(url), MAX_MEDIA_PLAYER_CACHE_TIME);
        }

    }

    /**
     * 获取缓存播放器，如果不存则失败返回null，如果存在则返回MediaPlayer对象
     *
     * @param url 播放地址
     * @return Null or MediaPlayer
     */
    public MediaPlayer peekCachedMediaPlayer(String url) {
        MediaPlayer mediaPlayer = null;
        if (mMediaPlayerMap.containsKey(url)) {
            // Removing the entry hands ownership to the caller, so each prepared player is
            // returned at most once.
            mediaPlayer = mMediaPlayerMap.remove(url);
        }
        return mediaPlayer;
    }

    public void clearMediaPlayerCache(String url) {
        MediaPlayer mediaPlayer = mMediaPlayerMap.remove(url);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * 缓存视频
     */
    public void cacheVideo(String url) {
        LogUtils.logi(null, "cache video : " + url);
        VideoDownloadManager.startDownload(url, VideoDownloadManager.getFileNameByUrl(url)
                , task -> {
                });
    }

    /**
     * Removes by url. If the url was re-prepared in the meantime, the newer entry under the same
     * key is removed too.
     */
    private final class ClearCacheRunnable implements Runnable {
        private final String mCacheKey;

        public ClearCacheRunnable(String cacheKey) {
            mCacheKey = cacheKey;
            LogUtils.logi(null, "start clearMediaPlayerCache delay task, time out : " + MAX_MEDIA_PLAYER_CACHE_TIME + "ms");
        }

        @Override
        public void run() {
            LogUtils.logi(null, "do clearMediaPlayerCache task now");
            clearMediaPlayerCache(mCacheKey);
        }
    }
}
