/*
 * Thin wrapper over android.util.Log: debug lines are dropped when DEBUG is false, and error lines
 * are logged whatever DEBUG says.
 */
package com.u17.utils;

import android.util.Log;

/**
 * 简单日志，开关同 LogUtils.DEBUG。
 */
public class ULog {

    public static final boolean DEBUG = LogUtils.DEBUG;

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String msg) {
        // The one-argument form uses the fixed tag "ULog".
        Log.e("ULog", String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
