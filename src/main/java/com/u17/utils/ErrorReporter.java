/*
 * Builds a text report of a failed request: title, status code, URL, cost in ms, network type, and
 * the stack trace when there is one. The report is always logged as a warning. It is also sent
 * through MobclickAgent.reportError when U17AppCfg.enableErrorReport is on and a Context is
 * available. One lazily created instance is shared. The Context is a static field set by init or
 * by the first getInstance call with a non-null Context, with AppConfig's Context as the fallback.
 */
package com.u17.utils;

import android.content.Context;

import com.u17.configs.AppConfig;
import com.u17.configs.U17AppCfg;
import com.umeng.analytics.MobclickAgent;

/**
 * 网络与图片请求的错误上报（友盟错误统计）。上报内容：异常、状态码、地址、耗时和网络类型。
 */
public class ErrorReporter {

    private static volatile ErrorReporter instance;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** context 可为 null，此时用 init 或 AppConfig 的 Context */
    public static ErrorReporter getInstance(Context context) {
        // Only the first non-null Context is kept; later ones are ignored once appContext is set.
        if (context != null && appContext == null) init(context);
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                // Double-checked locking on the volatile field, so only one instance is built
                // across threads.
                if (instance == null) instance = new ErrorReporter();
            }
        }
        return instance;
    }

    private Context context() {
        return appContext != null ? appContext : AppConfig.getContext();
    }

    public void report(Throwable e, int statusCode, String url, long costMillis, String networkType) {
        report("request error", e, statusCode, url, costMillis, networkType);
    }

    public void report(String title, Throwable e, int statusCode, String url, long costMillis, String networkType) {
        // A null title becomes an empty first line instead of the text "null".
        StringBuilder sb = new StringBuilder(title == null ? "" : title)
                .append("\ncode:").append(statusCode)
                .append("\nurl:").append(url)
                .append("\ncost:").append(costMillis).append("ms")
                .append("\nnetwork:").append(networkType);
        if (e != null) sb.append('\n').append(LogUtils.getStackTrace(e));
        LogUtils.logWarn("ErrorReporter", sb.toString());
        Context c = context();
        if (U17AppCfg.enableErrorReport && c != null) {
            MobclickAgent.reportError(c, sb.toString());
        }
    }
}
