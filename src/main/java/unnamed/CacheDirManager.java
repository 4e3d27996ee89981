package unnamed;

import android.content.Context;

import java.io.File;

/**
 * A process-wide holder for the image cache directory. init must be called before getCacheDir
 * returns non-null.
 */
public class CacheDirManager {

    private static volatile CacheDirManager instance;
    private File cacheDir;

    // 私有构造方法
    private CacheDirManager() {
    }

    // 获取单例实例
    public static CacheDirManager getInstance() {
        if (instance == null) {
            synchronized (CacheDirManager.class) {
                if (instance == null) {
                    instance = new CacheDirManager();
                }
            }
        }
        return instance;
    }

    // 初始化缓存目录
    public void init(Context context) {
        File rootCacheDir = context.getExternalFilesDir(null);
        cacheDir = new File(rootCacheDir, "linghit_login");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else {
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the directory can't be listed, for example when the
            // external storage is unavailable: there is nothing to delete then.
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    // 获取缓存目录
    public File getCacheDir() {
        return cacheDir;
    }
}
