// Stand-in for Tencent TGPA's log helper (com.tencent.tgpa.simple.utils.LogUtil): debug lines only in debug mode.
package com.tencent.tgpa.simple.utils;

import android.util.Log;

import com.tencent.tgpa.simple.config.VmpDebugSwitch;

public class LogUtil {

    private static final String TAG = "TGPA";

    private LogUtil() {
    }

    public static void info(String message) {
        if (VmpDebugSwitch.isDebugMode()) {
            Log.i(TAG, message);
        }
    }
}
