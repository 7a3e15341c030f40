/*
 * Builds cache directory paths and cache file names, handing directory creation to DensityUtils
 * and hashing to HashUtil.
 */
package com.u17.utils;

import android.content.Context;
import android.text.TextUtils;

import com.u17.configs.AppConfig;

import java.io.File;

/**
 * 缓存目录与缓存文件名。
 */
public class CacheDirUtil {

    /** 应用缓存目录（外部优先）下的子目录路径，目录不存在时创建 */
    public static String getCacheDir(String name) {
        Context context = AppConfig.getContext();
        File dir = DensityUtils.getDiskCacheDir(context, name);
        // Gives an empty string, not null, when no cache directory could be resolved.
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** 地址对应的缓存文件名：MD5，保留原扩展名 */
    public static String getCacheFileName(String url) {
        // The query string is cut off before the extension lookup, so "x/a.jpg?v=2" yields "jpg",
        // while the hash below still covers the full URL including the query.
        String ext = ImageFileUtils.getFileExtension(url == null ? "" : url.split("\\?")[0]);
        // Extensions that are empty or longer than five characters are dropped, leaving just the
        // hash.
        return hash(url) + (TextUtils.isEmpty(ext) || ext.length() > 5 ? "" : "." + ext);
    }

    /** 路径最后一段 */
    public static String getFileName(String path) {
        return FileUtils2.getNameFromPath(path);
    }

    public static String hash(String text) {
        return HashUtil.hash(text);
    }
}
