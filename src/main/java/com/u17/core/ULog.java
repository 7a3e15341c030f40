/*
 * Static logging helpers over android.util.Log. record and d print debug lines only while the
 * global isDebug flag is on, but w and e always print. Every message goes through String.valueOf,
 * so a null message is logged as the text "null". The per-module isDebugXxx switches are public
 * static fields that the methods here never read.
 */
package com.u17.core;

import android.util.Log;

/**
 * 旧版日志工具：record 为调试记录，各 isDebugXxx 为各模块的调试开关（默认关闭）。
 */
public class ULog {

    /** 总开关，关闭时 record/d 不输出 */
    public static boolean isDebug = false;

    /**
     * Per-module switches, all false by default. They are plain mutable statics, so any code can
     * flip them at runtime.
     */
    public static boolean isDebugApputils = false;
    public static boolean isDebugAsynVisitorStrategy = false;
    public static boolean isDebugAuthorityReadActivity = false;
    public static boolean isDebugBaseActivity = false;
    public static boolean isDebugBaseNetVisitor = false;
    public static boolean isDebugComicInfoActivity = false;
    public static boolean isDebugComicListActivity = false;
    public static boolean isDebugComicLocalImageContainerView = false;
    public static boolean isDebugComicLocalImageTouchContainer = false;
    public static boolean isDebugComicLocalReadActivity = false;
    public static boolean isDebugComicLocalReadPageView = false;
    public static boolean isDebugComicLogStateService = false;
    public static boolean isDebugComicReadActivity = false;
    public static boolean isDebugDownLoadComicFragment = false;
    public static boolean isDebugFileExploreActivity = false;
    public static boolean isDebugHistoryRecords = false;
    public static boolean isDebugImageFetcher = false;
    public static boolean isDebugImageTouchContainer = false;
    public static boolean isDebugLableRecordsFragment = false;
    public static boolean isDebugReadRecordsFragment = false;
    public static boolean isDebugRechargeOrVipActivity = false;
    public static boolean isDebugShelfRecodsFragment = false;
    public static boolean isDebugTestTimeStr = false;
    public static boolean isDebugU17LoginActivity = false;
    public static boolean isDebugU17UserInfoActivity = false;

    /**
     * Gives the same output as d: both write at debug level under the given tag.
     */
    public static void record(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    /**
     * Warnings and errors bypass isDebug, so they print even when debug output is off.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passes the throwable on, so Log appends its stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
