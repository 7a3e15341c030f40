/*
 * Keeps one FileCache per relative path. It creates a SimpleFileCache under the storage root on
 * the first request and returns the same instance afterwards.
 */
package com.u17.phone.util;

import android.content.Context;

import com.u17.core.cache.FileCache;
import com.u17.core.cache.SimpleFileCache;
import com.u17.core.util.ContextUtil;
import com.u17.utils.MD5KeyMaker;

import java.util.HashMap;

/**
 * 文件缓存的工厂：每个目录（相对存储卡根目录）只建一个缓存，之后都返回同一个
 */
public class FileCacheFactory {

    private final HashMap<String, FileCache> caches = new HashMap<String, FileCache>();

    /**
     * @param path 相对存储卡根目录的路径，如 "/u17phone/cache/cover"
     */
    public synchronized FileCache getFileCache(String path, Context context) {
        // Synchronized, so two threads asking for the same new path cannot each create a cache.
        // The key is the exact path string.
        FileCache cache = caches.get(path);
        if (cache == null) {
            // The path is appended to the storage root as is, so it needs its leading slash.
            cache = new SimpleFileCache(ContextUtil.getSDPath() + path, false, null, new MD5KeyMaker());
            caches.put(path, cache);
        }
        return cache;
    }
}
