/*
 * Returns the system default proxy host only when the active network is connected mobile data;
 * HttpUtils routes through a non-empty result on port 80.
 */
package com.u17.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetUtil {

    /**
     * 移动网络使用wap代理时返回代理主机，否则（wifi、无代理、无网络）返回null
     */
    @SuppressWarnings("deprecation")
    public static String getProxyStr(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return null;
        }
        return android.net.Proxy.getDefaultHost();
    }
}
