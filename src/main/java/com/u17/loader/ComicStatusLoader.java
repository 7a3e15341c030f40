/*
 * Only a named alias of GsonVolleyLoaderForObject.ObjectLoadCallback; it adds no methods.
 */
package com.u17.loader;

/**
 * 账号状态类接口（ResponseLoaderFactory 建出的加载器）的回调：onSuccess 返回解析后的数据，onError 返回错误码和提示
 */
public interface ComicStatusLoader {

    interface ObjectLoadCallback<T> extends GsonVolleyLoaderForObject.ObjectLoadCallback<T> {
    }
}
