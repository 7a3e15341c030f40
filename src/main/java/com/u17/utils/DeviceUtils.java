/*
 * Static flags that forward to DeviceUtils3: a translucent status bar from KitKat on, and the
 * motion-splitting switch from Honeycomb on.
 */
package com.u17.utils;

/**
 * 按系统版本决定的行为开关（同 DeviceUtils3）。
 */
public class DeviceUtils {

    public static boolean hasTranslucentStatusBar() {
        return DeviceUtils3.isTranslucentStatusBar();
    }

    public static boolean shouldDisableMotionSplitting() {
        return DeviceUtils3.shouldDisableMotionSplitting();
    }
}
