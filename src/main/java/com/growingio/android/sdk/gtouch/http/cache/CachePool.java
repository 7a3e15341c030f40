/*
 * Pluggable store of Cache entries keyed by request URL; implementations decide whether to keep
 * data, and DEFAULT stands in when none is configured.
 */
package com.growingio.android.sdk.gtouch.http.cache;

/**
 * 描述 缓存池 由用户自定义实现, 比如自定义内存缓存或磁盘缓存，或者有其他灵活的需求
 *
 */

public interface CachePool {

    /**
     * 默认的实现, 表示没有配置缓存池
     */
    CachePool DEFAULT = new CachePool() {
        // Never holds anything: every lookup misses, and save, remove and clear all report false.
        @Override
        public Cache get(String key) {
            return null;
        }

        @Override
        public boolean save(Cache cache) {
            return false;
        }

        @Override
        public boolean remove(String key) {
            return false;
        }

        @Override
        public boolean clear() {
            return false;
        }
    };

    /**
     * 获取指定key对应的cache对象
     *
     * @param key 对应请求的url
     */
    Cache get(String key);

    /**
     * 保存cache, 由实现这个接口的人决定是否应该保存
     */
    boolean save(Cache cache);

    /**
     * 删除指定key
     */
    boolean remove(String key);

    /**
     * 清除所有缓存
     */
    boolean clear();
}
