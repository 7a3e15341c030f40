/*
 * Reads the device's global brightness setting and overrides brightness for one Activity window
 * only; both sides use the 0–255 scale, and getBrightness/setBrightness are plain aliases of the
 * two real methods.
 */
package com.u17.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 阅读页亮度（0-255）：读取系统亮度，设置当前窗口亮度。
 */
public class BrightnessUtils {

    public static int getScreenBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Falls back to the mid value 125 when the setting is absent, so callers always get a
            // number on the 0–255 scale.
            return 125;
        }
    }

    public static int getBrightness(Activity activity) {
        return getScreenBrightness(activity);
    }

    /** 只改当前窗口，不改系统设置 */
    public static void setScreenBrightness(Activity activity, int brightness) {
        if (activity == null || activity.getWindow() == null) return;
        // Clamped to 1–255 so the window fraction stays above zero; e.g. 128 becomes 128/255 ≈
        // 0.50, and 300 becomes 1.0.
        int value = Math.max(1, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        // The modified params must be written back with setAttributes, or the window keeps its old
        // brightness.
        activity.getWindow().setAttributes(lp);
    }

    public static void setBrightness(Activity activity, int brightness) {
        setScreenBrightness(activity, brightness);
    }
}
