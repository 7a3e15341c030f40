/*
 * An empty alias of GsonVolleyLoaderForObject.ObjectLoadCallback; it declares no extra methods.
 */
package com.u17.loader;

/**
 * ResponseLoaderFactory 建出的加载器的回调：onSuccess 返回解析后的数据，onError 返回错误码和提示
 */
public interface ResponseLoader {

    interface ObjectLoadCallback<T> extends GsonVolleyLoaderForObject.ObjectLoadCallback<T> {
    }
}
