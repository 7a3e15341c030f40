/*
 * Keeps one static LruCache whose capacity is counted in bytes, so sizeOf must report each
 * bitmap's byte size.
 */
package com.u17.loader.imageloader.cache;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * ImageLoadHelper 的内存缓存：按地址或表情名缓存解码后的图片，大小按字节计，最多占可用内存的 1/8。
 * （网络图片的缓存见 image.cache.ImageCache。）
 */
public class ImageCache {

    /**
     * With a 256 MB heap limit this is 32 MB; the min keeps the long-to-int cast in range.
     */
    private static final int MAX_SIZE = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);

    public static LruCache<String, BitmapDrawable> memoryCache = new LruCache<String, BitmapDrawable>(MAX_SIZE) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            if (value == null || value.getBitmap() == null) {
                // Returns 1, not 0, so an entry without a bitmap still counts toward the limit.
                return 1;
            }
            // Row bytes times height is the pixel byte count: 400-byte rows times 200 rows gives
            // 80,000.
            return value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
        }
    };

    private ImageCache() {
    }
}
