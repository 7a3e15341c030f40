/*
 * Abstract builder for an HTTP request. Chained setters accumulate a URL, a method, headers and
 * two cache flags, each returning this. Subclasses implement call, execute and cancel to send or
 * stop it.
 */
package com.growingio.android.sdk.gtouch.http;

import java.util.HashMap;
import java.util.Map;

public abstract class Request {
    /**
     * Starts as an empty map so addHeader and addHeaders work before any setHeaders call.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private Url mUrl;
    private String mMethod;
    /**
     * Both cache flags default to false; they are read back through isSaveCache and isReadCache.
     */
    private boolean mSaveCache = false;
    private boolean mReadCache = false;

    /**
     * The URL string is wrapped in a Url object here, and later addPath and addParam calls change
     * that same object.
     */
    protected Request(String url, String method) {
        mUrl = new Url(url);
        mMethod = method;
    }

    /**
     * path的单个字符串
     *
     * @param path 比如addPath("a") -> "http://host.example/a";addPath("b")->"http://host.example/a/b"
     */
    public Request addPath(String path) {
        mUrl.addPath(path);
        return this;
    }

    /**
     * 追加请求参数
     */
    public Request addParam(String key, String value) {
        mUrl.addParam(key, value);
        return this;
    }

    /**
     * 保存缓存
     *
     * @param enable true开启缓存
     */
    public Request setSaveCache(boolean enable) {
        mSaveCache = enable;
        return this;
    }

    /**
     * 读取缓存
     *
     * @param enable true开启缓存
     */
    public Request setReadCache(boolean enable) {
        mReadCache = enable;
        return this;
    }

    /**
     * 设置Headers, 替换原有的Headers
     */
    public Request setHeaders(Map<String, String> headers) {
        // Keeps the caller's map itself rather than a copy, so later addHeader calls write into
        // that map.
        mHeaders = headers;
        return this;
    }

    /**
     * 添加Headers
     */
    public Request addHeader(String key, String value) {
        // As with Map.put, a repeated key replaces its earlier value.
        mHeaders.put(key, value);
        return this;
    }

    /**
     * 添加Headers
     */
    public Request addHeaders(Map<String, String> headers) {
        mHeaders.putAll(headers);
        return this;
    }

    /**
     * 所有设置完成, 异步调用方式
     *
     * @return 用来控制正在请求的task, 比如取消操作
     */
    public abstract <T> HttpRequestTask call(DataCallback<T> callback);

    /**
     * 所有设置完成, 同步调用方式
     */
    public abstract Response execute();

    /**
     * 取消请求
     */
    public abstract void cancel();

    public Url getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public boolean isSaveCache() {
        return mSaveCache;
    }

    public boolean isReadCache() {
        return mReadCache;
    }
}
