/*
 * Answers network questions by delegating to DensityUtils; both availability methods run the same
 * DensityUtils check, and getNetworkType passes the DensityUtils label through.
 */
package com.u17.utils;

import android.content.Context;

/**
 * 网络状态。getNetworkType 返回 "WIFI"、"2G"、"3G"、"4G"、"5G"，无网络时为 "unkown"。
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static String getNetworkType(Context context) {
        String type = DensityUtils.getNetworkType2(context);
        // DensityUtils.NETWORK_NONE becomes the literal "unkown", spelled exactly so; every other
        // label is returned as DensityUtils gave it.
        return DensityUtils.NETWORK_NONE.equals(type) ? "unkown" : type;
    }
}
