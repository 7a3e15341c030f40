/*
 * Static helpers around the application's shared image fetcher. loadBitmap sets the cacheable
 * flag, placeholder and file cache on that shared fetcher and then starts the load, so these
 * settings remain for later users of the fetcher. The shorter overload passes a null listener.
 */
package com.u17.phone.ui;

import android.widget.ImageView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.cache.FileCache;
import com.u17.phone.U17Comic;

/**
 * 用 application 的图片加载器加载一张图：先显示 resId 的默认图，图片存入 cache 文件缓存
 */
public class BitmapLoaderHelper {

    public static void loadBitmap(String url, ImageView imageView, ImageFetcher.BitmapLoadListener listener,
                                  int resId, FileCache cache, boolean cacheable) {
        ImageFetcher fetcher = U17Comic.getInstance().getImageFetcher();
        fetcher.setIsCacheableDrawble(cacheable);
        fetcher.setLoadingBitmap(resId);
        fetcher.setLocalCacheFile(cache);
        fetcher.loadBitmap(url, imageView, listener);
    }

    public static void loadBitmap(String url, ImageView imageView, int resId, boolean cacheable, FileCache cache) {
        loadBitmap(url, imageView, null, resId, cache, cacheable);
    }

    /** 清空图片的磁盘缓存 */
    public static void clearLruDiskCache() {
        // Clears the disk cache of the shared fetcher, which every screen using it relies on.
        U17Comic.getInstance().getImageFetcher().clearLruDiskCache();
    }
}
