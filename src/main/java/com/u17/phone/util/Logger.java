/*
 * Logging helpers over android.util.Log. Info and debug output appear only while the static DEBUG
 * flag is true; warnings and errors are always written.
 */
package com.u17.phone.util;

import android.util.Log;

/**
 * 日志工具，DEBUG 关闭时只输出警告和错误。
 */
public class Logger {

    private static final String DEFAULT_TAG = "U17";

    public static boolean DEBUG = false;

    /**
     * A null or empty tag falls back to U17.
     */
    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null instead of failing.
        if (DEBUG) Log.i(tag(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
