/*
 * Turns an origin string into a cache key by hashing its trimmed form with HashUtil; null or empty
 * input gives an empty key.
 */
package com.u17.loader.imageloader;

import android.text.TextUtils;

import com.u17.utils.HashUtil;

public class DefaultCacheKeyGenerator implements CacheKeyGenerator {
    @Override
    public String generateKey(String origin) {
        if (TextUtils.isEmpty(origin)) return "";
        return HashUtil.hash(origin.trim());
    }
}
