/*
 * Base for file caches kept in one app disk-cache subdirectory: the constructor resolves the
 * directory and its path once, toKey turns caller keys into file names through the injected
 * generator, and subclasses build put, get and remove on the shared dir, path and getFile.
 */
package image.cache;

import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.loader.imageloader.CacheKeyGenerator;
import com.u17.loader.imageloader.SdCardFileHelper;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.io.File;

/**
 * 文件缓存基类
 */
public abstract class BaseCache {

    protected CacheKeyGenerator loader = null;

    protected String path = "";

    protected File dir;

    public BaseCache(String dir, CacheKeyGenerator loader) {
        this.loader = loader;
        // dir can come back null; path then stays empty and clear and exists do nothing.
        this.dir = DensityUtils.getDiskCacheDir(AppConfig.getContext(), dir);
        if (this.dir != null)
            this.path = this.dir.getAbsolutePath();
    }

    /***将key转换为缓存文件使用的key*/
    protected String toKey(String key) {
        if (TextUtils.isEmpty(key))
            return "";
        return loader.generateKey(key);
    }

    public void clear() {
        if (dir == null)
            return;

        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                file.delete();
            }
        }
    }

    public boolean exists(String key) {
        if (dir != null && dir.exists()) {
            return SdCardFileHelper.fileExists(dir.getAbsolutePath(), key);
        }
        return false;
    }

    /**
     * key is already a file name under dir, and a missing file returns null, so callers treat null
     * as a miss. If the parent directory was absent and mkdirs succeeds, an empty file is created
     * first, so the result is non-null in that case.
     */
    public File getFile(String key) {
        File file = new File(dir, key);
        File parent = file.getParentFile();
        if (parent != null) {
            if (!parent.exists()) {
                if (parent.mkdirs()) {
                    try {
                        file.createNewFile();
                    } catch (Exception e) {
                        if (LogUtils.DEBUG)
                            e.printStackTrace();
                    }
                }
            }
        }
        if (file.exists()) {
            return file;
        } else
            return null;
    }

    abstract public void put(String key, Object value);

    abstract public Object get(String key);

    abstract public void remove(String key);
}
