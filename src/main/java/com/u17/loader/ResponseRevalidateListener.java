package com.u17.loader;

/**
 * 请求结束（Volley Request.onFinish）时的回调，由 GsonVolleyLoader 的 load/execute 传给请求。
 */
public interface ResponseRevalidateListener {

    void onRevalidate();
}
