// Stand-in for GrowingIO's SDK log (com.growingio.android.sdk.common.log.Logger): debug lines only in debug mode.
package com.growingio.android.sdk.common.log;

import android.util.Log;

import com.growingio.android.sdk.common.exception.GTouchSDKException;

public class Logger {

    private static final String TAG_PREFIX = "GIO.";

    private Logger() {
    }

    public static void d(String tag, String message) {
        if (GTouchSDKException.isDebug()) {
            Log.d(TAG_PREFIX + tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, throwable == null ? "" : throwable.getMessage(), throwable);
    }
}
