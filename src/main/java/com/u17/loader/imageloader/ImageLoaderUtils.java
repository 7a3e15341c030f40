package com.u17.loader.imageloader;

import android.os.Build;

/**
 * 图片加载用到的系统版本判断。
 */
public class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    /**
     * Bitmap.getByteCount() exists from API 12 (Honeycomb MR1).
     */
    public static boolean supportsGetByteCount() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
