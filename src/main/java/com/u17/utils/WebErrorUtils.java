package com.u17.utils;

import android.os.Build;

/**
 * WebView 出错回调的取舍
 */
public class WebErrorUtils {

    /**
     * 6.0 起主框架的错误由 onReceivedError(WebView, WebResourceRequest, WebResourceError) 处理，
     * 其默认实现还会再调旧的 onReceivedError(WebView, int, String, String)，旧回调里的错误应忽略，免得重复处理。
     */
    public static boolean isErrorIgnored() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
