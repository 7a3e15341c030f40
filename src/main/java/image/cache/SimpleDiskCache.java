/*
 * Stores byte arrays as files under the cache path, one per key, naming each file by passing the
 * key through the generator; all file work goes through SdCardFileHelper.
 */
package image.cache;

import com.u17.loader.imageloader.CacheKeyGenerator;
import com.u17.loader.imageloader.SdCardFileHelper;

/**
 * Simple file cache to store Objects on disk.
 */
public class SimpleDiskCache extends BaseCache {

    private static final String TAG = SimpleDiskCache.class.getSimpleName();

    public SimpleDiskCache(String dir, CacheKeyGenerator loader) {
        super(dir, loader);
    }

    @Override
    protected String toKey(String url) {
        // Unlike BaseCache.toKey, an empty key is also passed to the generator.
        return loader.generateKey(url);
    }

    @Override
    public Object get(String key) {
        String file = toKey(key);
        byte[] data = null;
        // Any read failure is swallowed and returned as null, the same as a miss.
        try {
            data = SdCardFileHelper.readFileBytes(path, file,null);
        } catch (Exception e) {
        }
        return data;
    }

    @Override
    public void put(String key, Object data) {
        String fileName = toKey(key);
        try {
            // data must be a byte array; any other type fails the cast inside the try and is only
            // logged.
            SdCardFileHelper.writeFileBytes(path, fileName, (byte[])data,false,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(String key) {
        String file = toKey(key);
        try {
            SdCardFileHelper.deleteFile(path, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        try {
            // Deletes the whole directory recursively, not just the top-level files that
            // BaseCache.clear loops over.
            SdCardFileHelper.deleteDirectoryRecursively(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean exists(String key) {
        String fileKey = toKey(key);
        return SdCardFileHelper.fileExists(path, fileKey);
    }

}
