/*
 * Wraps android.util.Log: log, print and info emit only when DEBUG is on, while logForce always
 * writes at warn level, with or without a throwable. The prepare methods each write one fixed
 * marker line through logForce, so they appear in release builds too.
 */
package com.u17.utils;

import android.util.Log;

/**
 * 调试日志：log(tag, 异常, 信息)。发布版只有 logForce 输出。
 * prepareStatus/prepareUpload 在打包自定义错误文件前把日志缓存写出。
 */
public class DebugLog {

    /**
     * Mirrors LogUtils.DEBUG; the four flags below are alternative names for the same value.
     */
    public static final boolean DEBUG = LogUtils.DEBUG;
    public static final boolean ENABLED = DEBUG;
    public static final boolean enabled = DEBUG;
    public static final boolean debugEnabled = DEBUG;
    public static final boolean isDebug = DEBUG;

    public static void log(String tag, Throwable e, String msg) {
        // Gated variant; when DEBUG is false nothing is written at all.
        if (DEBUG) logForce(tag, e, msg);
    }

    public static void print(String tag, Throwable e, String msg) {
        log(tag, e, msg);
    }

    public static void info(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void logForce(String tag, Throwable e, String msg) {
        if (e != null) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.w(tag, String.valueOf(msg), e);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /** 上传前记录当前状态 */
    public static void prepareStatus() {
        logForce("DebugLog", null, "prepare status, debug:" + DEBUG);
    }

    /** 上传前记录一次分隔 */
    public static void prepareUpload() {
        logForce("DebugLog", null, "prepare upload");
    }
}
