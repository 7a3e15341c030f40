/*
 * Wraps android.util.Log behind the compile-time DEBUG constant. Debug and info methods log only
 * when DEBUG is true, while warn and error methods always log. Most public methods funnel into d,
 * i, logWarn or e, and single-argument forms use the tag "U17". The class also offers stack-trace
 * text, a rule for which throwables to report, and a reflective lookup of a Thread's Runnable.
 */
package com.u17.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具。所有开关同为 DEBUG：发布版关闭，调试版打开。
 */
public class LogUtils {

    /** 调试开关，其余开关都取它的值 */
    public static final boolean DEBUG = false;
    /**
     * Each of these flags is a compile-time copy of DEBUG, so changing DEBUG flips them all.
     */
    public static final boolean isDebug = DEBUG;
    public static final boolean debug = DEBUG;
    public static final boolean debugMode = DEBUG;
    public static final boolean debugEnabled = DEBUG;
    public static final boolean DEBUG_ENABLED = DEBUG;
    public static final boolean enabled = DEBUG;
    public static final boolean ENABLED = DEBUG;
    public static final boolean LOG_ENABLED = DEBUG;
    public static final boolean printStackTraces = DEBUG;
    /** 发布版隐藏调试信息 */
    public static final boolean hideDebugInfo = !DEBUG;
    /** 未捕获异常是否上报 */
    public static boolean reportEnabled = true;

    private static final String DEFAULT_TAG = "U17";

    public static void init() {
        // 调试版打印所有级别；发布版只保留 warn 以上
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, Throwable e) {
        // Here tag is logged as the message, under DEFAULT_TAG.
        if (DEBUG) Log.i(DEFAULT_TAG, tag, e);
    }

    public static void logMessage(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, Throwable e) {
        if (DEBUG) Log.d(tag, "", e);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, Throwable e) {
        if (DEBUG) Log.d(tag, "", e);
    }

    public static void printLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        // Logged regardless of DEBUG, so warnings appear in release builds too.
        Log.w(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        // Passes an empty message with the throwable, so Log prints the stack trace under tag.
        Log.e(tag, "", e);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, Throwable e) {
        e(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        e(tag, e);
    }

    /** 异常栈转成文本 */
    public static String getStackTrace(Throwable e) {
        // null gives an empty string instead of throwing.
        if (e == null) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String getStackTraceString(Throwable e) {
        return getStackTrace(e);
    }

    /**
     * OOM 与线程中断不上报，其余异常上报。
     */
    public static boolean shouldReport(Throwable e) {
        if (e == null) return false;
        Throwable t = e;
        // Walks the whole cause chain, so a wrapped OOM still blocks reporting; for example, a
        // RuntimeException caused by OutOfMemoryError returns false.
        while (t != null) {
            if (t instanceof OutOfMemoryError || t instanceof InterruptedException) return false;
            t = t.getCause();
        }
        return true;
    }

    /**
     * 取出线程对象内部的 Runnable（Thread 的私有字段 target），取不到返回 null。
     */
    public static Runnable getRunnable(Class<?> threadClass, Thread thread) {
        Class<?> c = threadClass;
        // Climbs from threadClass up through its superclasses until one declares a field named
        // target.
        while (c != null) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("target");
                f.setAccessible(true);
                Object o = f.get(thread);
                // A target that is null or not a Runnable gives null.
                return o instanceof Runnable ? (Runnable) o : null;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Exception e) {
                // Any other reflection failure, such as denied access, gives null.
                return null;
            }
        }
        return null;
    }
}
