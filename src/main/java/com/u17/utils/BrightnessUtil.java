/*
 * Static pass-throughs to BrightnessUtils for reading and setting an Activity's screen brightness.
 */
package com.u17.utils;

import android.app.Activity;

/**
 * 阅读页亮度，同 BrightnessUtils。
 */
public class BrightnessUtil {

    public static int getScreenBrightness(Activity activity) {
        return BrightnessUtils.getScreenBrightness(activity);
    }

    /**
     * The brightness value is passed on unchanged.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        BrightnessUtils.setScreenBrightness(activity, brightness);
    }
}
