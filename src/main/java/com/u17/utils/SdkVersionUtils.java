/*
 * Compares the running Build.VERSION.SDK_INT against fixed release codes; isNougatOrLater runs the
 * same test as isAtLeastN.
 */
package com.u17.utils;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class SdkVersionUtils {

    /** 4.4 及以上 */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isNougatOrLater() {
        return isAtLeastN();
    }
}
