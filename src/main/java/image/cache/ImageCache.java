/*
 * Two-level image cache. Decoded images live in a shared counting memory cache supplied through
 * init, and raw encoded bytes live in per-directory disk caches that CacheFactory creates lazily.
 * getImage checks memory first and falls back to loadFromDisk, which reads the bytes, optionally
 * decrypts them, wraps them as an encoded image and decodes them for the screen size; saveToDisk
 * is the write path and can encrypt first. memoryCache, keyFactory and byteBufferFactory are
 * static and set only in init, so they are shared by every instance and init must run before the
 * memory and decode paths.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.u17.loader.imageloader.ImageRequest;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.references.CloseableReference;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.imageloader.DefaultCacheKeyGenerator;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageCache {

    /**
     * Maps a cache directory path to its disk cache, touched only through the synchronized
     * lookupDiskCache.
     */
    private HashMap<String, BaseCache> diskCaches = new HashMap<String, BaseCache>();

    private CacheConfig config = null;

    private Context context;

    private static CacheKeyFactory keyFactory;

    private static PooledByteBufferFactory byteBufferFactory;

    private static final String LOG_TAG = ImageCache.class.getSimpleName();

    /**
     * 内存缓存
     */
    public static CountingMemoryCache<CacheKey, CloseableImage> memoryCache;

    /**
     * default mem cache size 5M
     */
    private static final int DEFAULT_MEM_CACHE_KB = 5 * 1024;

    private static final int DEFAULT_QUALITY = 80;

    private static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * 控制是否启用内存缓存机制
     */
    private static final boolean ENABLE_MEM = true;

    /**
     * 控制是否启用磁盘缓存机制
     */
    private static final boolean ENABLE_DISK = true;

    private static DefaultCacheKeyGenerator keyGenerator = new DefaultCacheKeyGenerator();

    private static boolean debug;

    /**
     * 预加载磁盘文件列表
     */
    private static List<String> preloadKeys = new ArrayList<>();

    static {
        preloadKeys.clear();
        preloadKeys.add(AppConfig.CACHE_DIR_IMAGE);
        preloadKeys.add(AppConfig.CACHE_DIR_COVER);
        preloadKeys.add(AppConfig.CACHE_DIR_THUMBNAIL);
        preloadKeys.add(AppConfig.CACHE_DIR_BANNER);
        preloadKeys.add(AppConfig.CACHE_DIR_AVATAR);
        preloadKeys.add(AppConfig.CACHE_DIR_OTHER);
    }

    public ImageCache(Context context) {
        this.context = context;
    }

    public void setConfig(CacheConfig config) {
        this.config = config;
    }

    /**
     * Has no effect until setConfig has supplied a config.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        if (config != null) {
            config.cacheEnabled = cacheEnabled;
        }
    }

    public void init(PooledByteBufferFactory byteBufferFactory,
            CountingMemoryCache<CacheKey, CloseableImage> bitmapCache,
            CacheKeyFactory keyFactory) {

        this.memoryCache = bitmapCache;
        this.keyFactory = keyFactory;
        this.byteBufferFactory = byteBufferFactory;

        // Preloading runs on an AsyncTask only while no disk cache exists yet. lookupDiskCache is
        // synchronized, so this background loop and request threads never touch the HashMap at the
        // same time.
        if (CommonUtil.isEmptyMap(diskCaches)) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    for (String cachePath : preloadKeys) {
                        lookupDiskCache(cachePath);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 1、生成encodedBitmap对应币的渲染后的ImageResult
     * 2、缓存bitmap数据
     */
    public CloseableReference<CloseableImage> cacheBitmap(ImageRequest imageRequest,
            CloseableReference<CloseableImage> imageReference, Object extra) {

        CloseableReference<CloseableImage> remaindImageRef = null;

        // The memory key is derived from the request plus extra, so cacheBitmap and getFromMemory
        // must get the same extra to hit; getImage passes null.
        CacheKey key = ImageDecodeUtils.decodeWithResolver(imageRequest, keyFactory, extra);

        // The reference returned comes from the memory cache, not imageReference itself.
        // memoryCache is used without a null check here, so init must have run.
        remaindImageRef = memoryCache.cache(key, imageReference);

        return remaindImageRef;
    }


    /**
     * 从内存中获取缓存
     */
    public CloseableReference<CloseableImage> getFromMemory(ImageRequest imageRequest, Object extra) {
        CloseableReference<CloseableImage> imageRef = null;
        CacheKey key = ImageDecodeUtils.decodeWithResolver(imageRequest, keyFactory, extra);
        if (debug) {
            LogUtils.log(LOG_TAG + " getBitmapFromMemCache", "imageUrl:" + imageRequest.getUrl() + ",fileKey:" + key.toString());
        }
        if (memoryCache != null) {
            imageRef = memoryCache.get(key);
        }
        return imageRef;
    }

    /**
     * 初始化diskdachemap
     */
    private synchronized BaseCache lookupDiskCache(String cachePath) {
        // A null from CacheFactory, for an empty path, is stored too. Because a null entry reads
        // the same as a missing one, create is tried again on every lookup of that path.
        BaseCache diskCache = diskCaches.get(cachePath);
        if (diskCache == null) {
            diskCache = CacheFactory.create(cachePath);
        }
        diskCaches.put(cachePath, diskCache);
        return diskCache;
    }

    public void saveToDisk(String url, String targetPath, byte[] datas, boolean need2Encrypt) {

        BaseCache fileCache = lookupDiskCache(targetPath);

        // Nothing is written when CommonUtil.isNull rejects datas or no disk cache exists for
        // targetPath. When encryption is requested, the same array handed to the encryptor is then
        // passed to put.
        if (!CommonUtil.isNull(datas) && fileCache != null) {
            if (need2Encrypt) {
                ImageDecodeUtils.getEncryptor().encrypt2(datas);
            }
            fileCache.put(url, datas);
        }
    }


    /**
     * 从磁盘中获取缓存数据
     */
    public CloseableReference<CloseableImage> loadFromDisk(ImageRequest imageRequest, ImageDecoder decoder, ScreenSize screenSize) {
        CloseableReference<CloseableImage> imageRef = null;

        CloseableImage imageResult = null;

        BaseCache diskCache = lookupDiskCache(imageRequest.getCachePath());

        if (diskCache == null)
            return null;

        if (debug)
            LogUtils.log(LOG_TAG + " getBitmapFromDiskCache", "now start load image:" +
                    imageRequest.getUrl() + ",now download from simple disk cache:");

        try {
            // The URL is the key, and the disk cache maps it to a file name through its generator;
            // a missing file gives null, which skips decoding.
            byte[] itemBytes = (byte[]) diskCache.get(imageRequest.getUrl());

            if (!CommonUtil.isNull(itemBytes)) {
                //是否需要解密
                if (imageRequest.isEncrypted() && ImageDecodeUtils.isEncryptedUrl(imageRequest.getUrl())) {
                    ImageDecodeUtils.getEncryptor().decrypt2(itemBytes);
                }
                EncodedImage encodedImage = ImageDecodeUtils.newEncodedImage(byteBufferFactory, itemBytes);
                // The metadata must be parsed before decoding the encoded image.
                encodedImage.parseMetaData();
                imageResult = ImageDecodeUtils.decodeImage(encodedImage, imageRequest, decoder, screenSize);
            }

        } catch (Exception e) {
            if (LogUtils.DEBUG)
                e.printStackTrace();
        } catch (OutOfMemoryError outError) {
            if (LogUtils.DEBUG)
                outError.printStackTrace();
        }

        // imageResult stays null on a miss or after any caught failure.
        imageRef = CloseableReference.of(imageResult);

        return imageRef;
    }

    /**
     * 先查内存缓存，没有再从磁盘读出并解码
     */
    public CloseableReference<CloseableImage> getImage(ImageRequest imageRequest, ImageDecoder decoder, ScreenSize screenSize) {
        CloseableReference<CloseableImage> imageRef = getFromMemory(imageRequest, null);
        if (imageRef == null) {
            imageRef = loadFromDisk(imageRequest, decoder, screenSize);
        }
        return imageRef;
    }

    /**
     * Bitmaps of the memory cache belong to Fresco's pool and are never handed out for inBitmap
     * reuse, so there is no candidate.
     */
    public Bitmap getReusableBitmap(android.graphics.BitmapFactory.Options options) {
        return null;
    }

    public void clearMemory() {
        if (memoryCache != null)
            memoryCache.clear();
    }

    public static String generateKey(String url) {
        return keyGenerator.generateKey(url);
    }

    /**
     * Goes through lookupDiskCache, so it can create the cache and can return null.
     */
    public BaseCache getDiskCache(String key) {
        return lookupDiskCache(key);
    }

    /**
     * CahceConfig class used to set cache configurations.
     */
    public static class CacheConfig {

        /**
         * Kilobytes, the same unit setMemCachePercent computes.
         */
        public int memCacheSize = DEFAULT_MEM_CACHE_KB;

        public boolean cacheEnabled = false;

        public Bitmap.CompressFormat compressFormat = DEFAULT_FORMAT;

        public int quality = DEFAULT_QUALITY;

        public boolean memoryCacheEnabled = ENABLE_MEM;

        public boolean diskCacheEnabled = ENABLE_DISK;

        public int densityDpi;

        /**
         * Needs a context whose WINDOW_SERVICE is a WindowManager; densityDpi reflects the default
         * display at construction time.
         */
        public CacheConfig(Context context) {
            // density
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
        }

        public void setMemCachePercent(float percent) {
            if (percent < 0.05f || percent > 0.8f) {
                throw new IllegalArgumentException(
                        "setMemCacheSizePercent - percent must be "
                                + "between 0.05 and 0.8 (inclusive)");
            }
            // A fraction of the VM's maximum heap, converted to kilobytes. With percent 0.25 and a
            // maxMemory of 268435456 bytes, 0.25 × 268435456 / 1024 rounds to 65536 KB.
            memCacheSize = Math
                    .round(percent * Runtime.getRuntime().maxMemory() / 1024);
            if (debug)
                LogUtils.log(LOG_TAG + " setMemeryCacheSizePercent",
                        "mem cache size:" + memCacheSize);
        }
    }
}
