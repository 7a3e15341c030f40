/*
 * Two empty aliases of GsonVolleyLoaderForObject.ObjectLoadCallback, usable wherever that callback
 * type is expected.
 */
package com.u17.loader;

/**
 * ContentLoader 的回调：onSuccess 返回解析后的数据，onError 返回错误码和提示
 */
public interface LoadTask {

    interface LoadListener<T> extends GsonVolleyLoaderForObject.ObjectLoadCallback<T> {
    }

    interface Callback<T> extends GsonVolleyLoaderForObject.ObjectLoadCallback<T> {
    }
}
