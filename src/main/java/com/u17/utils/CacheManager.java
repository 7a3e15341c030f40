/*
 * Lazily created process-wide singleton that hands out the request queue RequestManager builds for
 * the stored context.
 */
package com.u17.utils;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * 请求缓存的入口，与 RequestManager 共用同一个请求队列。
 */
public class CacheManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile CacheManager instance;
    private final Context context;

    private CacheManager(Context context) {
        this.context = context;
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                // Only the first caller's context is kept; contexts passed on later calls are
                // ignored.
                if (instance == null) instance = new CacheManager(context);
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return RequestManager.getQueue(context);
    }
}
