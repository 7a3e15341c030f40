package com.u17.loader.imageloader;

/**
 * Turns an origin string into the key used for cache lookups.
 */
public interface CacheKeyGenerator {
    /**
     * 由原始字符串生成key
     * @param origin 原始字符串
     * @return 生成的key
     */
    public String generateKey(String origin);
}
