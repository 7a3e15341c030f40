package com.u17.utils;

import android.os.Build;

/**
 * 设备相关判断。
 */
public class DeviceUtils2 {

    /**
     * 是否要停掉 FinalizerWatchdogDaemon（避免 finalize() timed out 崩溃）：
     * 只在 Android 9 以下做，9 起系统不再允许反射访问这个守护线程。
     */
    public static boolean needFinalizerWatchdogFix() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
