/*
 * Thin front over one GsonVolleyLoaderForObject, built at construction by GsonVolleyLoaderFactory.
 * The load, request and execute overloads all reach loader.load or loader.loadWithParams. The
 * overloads that take this class's own Callback go through wrap, which routes onError to
 * onFailure; the others pass the ObjectLoadCallback through unchanged. Each returns whatever int
 * the underlying loader returns.
 */
package com.u17.loader;

import android.content.Context;

import java.util.Map;

/**
 * 单个对象接口的加载器：按 BaseRespons&lt;T&gt; 解析返回的 JSON，结果交给回调。
 * 请求走 GsonVolleyLoaderForObject（Volley），有专用解析器的类型用 GsonVolleyLoaderFactory 里登记的那一套。
 */
public class ContentLoader<T> {

    private final GsonVolleyLoaderForObject<T> loader;

    public ContentLoader(Context context, String url, Class<T> dataClass) {
        loader = GsonVolleyLoaderFactory.create(context, url, dataClass);
    }

    /**
     * GET 请求，tag 用于取消请求
     */
    public int startLoad(Callback<T> callback, Object tag) {
        return loader.load(wrap(callback), tag);
    }

    public int load(Callback<T> callback, Object tag) {
        return startLoad(callback, tag);
    }

    /**
     * POST 请求：params 放在请求体里，headers 为 null 时不加请求头
     */
    public int startLoadWithParams(Callback<T> callback, Object tag, Map<String, String> headers, Map<String, String> params) {
        return loader.loadWithParams(wrap(callback), tag, headers, params);
    }

    public int request(GsonVolleyLoaderForObject.ObjectLoadCallback<T> callback, Object tag) {
        return loader.load(callback, tag);
    }

    /**
     * Without a tag, as in execute below, the request is sent with a null tag.
     */
    public int load(GsonVolleyLoaderForObject.ObjectLoadCallback<T> callback) {
        return loader.load(callback, null);
    }

    public int execute(GsonVolleyLoaderForObject.ObjectLoadCallback<T> callback) {
        return loader.load(callback, null);
    }

    /**
     * A null callback stays null rather than being wrapped, so the underlying loader sees exactly
     * what a direct caller would have passed.
     */
    private GsonVolleyLoaderForObject.ObjectLoadCallback<T> wrap(final Callback<T> callback) {
        if (callback == null) {
            return null;
        }
        return new GsonVolleyLoaderForObject.ObjectLoadCallback<T>() {
            @Override
            public void onSuccess(T returnData) {
                callback.onSuccess(returnData);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        };
    }

    public interface Callback<T> {

        void onSuccess(T data);

        void onFailure(int code, String message);
    }
}
