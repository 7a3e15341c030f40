/*
 * Static Android-version checks that compare Build.VERSION.SDK_INT with a fixed API level. Many
 * methods return another method's result, so paired names such as isAtLeastNougat and
 * isNougatOrLater give the same answer. The one check not based on the version,
 * isNetworkAvailable, passes AppConfig's Context to DensityUtils.
 */
package com.u17.utils;

import android.os.Build;

import com.u17.configs.AppConfig;

/**
 * 按系统版本决定的行为开关。
 */
public class DeviceUtils3 {

    public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombOrAbove() {
        return isAtLeastHoneycomb();
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isNougatOrLater() {
        return isAtLeastNougat();
    }

    /** 剪贴板 ClipData（API 11 起） */
    public static boolean isClipDataSupported() {
        return isAtLeastHoneycomb();
    }

    /** 多点触控分发开关（API 11 起） */
    public static boolean shouldDisableMotionSplitting() {
        // Gives the same result as isAtLeastHoneycomb, so it is true on every device at API 11 or
        // higher.
        return isAtLeastHoneycomb();
    }

    /** 4.4 起布局画到透明状态栏下面 */
    public static boolean isTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean shouldAdjustStatusBar() {
        return isTranslucentStatusBar();
    }

    /** 5.0 起进度对话框用 AlertDialog 主题 */
    public static boolean useAlertDialogTheme() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** 6.0 起旧的 onReceivedError 只报主框架以外的错误，不显示错误页 */
    public static boolean isErrorPageIgnored() {
        // True from API 23 (Marshmallow) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** 7.0 起文件地址走 FileProvider，并要给目标应用授权 */
    public static boolean useFileProvider() {
        // useFileProvider and needGrantUriPermission share the Nougat threshold (API 24), so they
        // switch on together.
        return isAtLeastNougat();
    }

    public static boolean needGrantUriPermission() {
        return isAtLeastNougat();
    }

    public static boolean isNetworkAvailable() {
        return DensityUtils.isNetworkAvailable(AppConfig.getContext());
    }
}
