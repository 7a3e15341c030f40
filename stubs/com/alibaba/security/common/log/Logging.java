// Stand-in for Alibaba security SDK's log (com.alibaba.security.common.log.Logging).
package com.alibaba.security.common.log;

import android.util.Log;

public class Logging {

    private Logging() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, throwable == null ? "" : String.valueOf(throwable.getMessage()), throwable);
    }
}
