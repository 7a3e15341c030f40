/*
 * Lazily builds one OkHttp disk cache, capped at 100 MiB (104,857,600 bytes), in an okhttp folder
 * under the app cache directory.
 */
package com.u17.phone.read.core.manager;

import com.u17.configs.U17AppCfg;

import java.io.File;

import okhttp3.Cache;

public class CacheHelper {
    private static final String CACHE_DIR_NAME = "okhttp";
    private static File cacheDir = new File(U17AppCfg.getContext().getCacheDir(), CACHE_DIR_NAME);
    private static final int MAX_CACHE_SIZE = 100 * 1024 * 1024;
    private static Cache cache;

    public static Cache getCache() {
        // Built once on the first call, creating the folder if it is absent; later calls return
        // the same instance.
        if (cache == null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cache = new Cache(cacheDir, MAX_CACHE_SIZE);
        }
        return cache;
    }
}
