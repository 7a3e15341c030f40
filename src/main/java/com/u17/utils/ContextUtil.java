/*
 * Static facade whose methods mostly forward to DensityUtils, with several names mapping to one
 * call; dip2px, dipToPx(Context), dpToPx and dp2px all give the same rounded dp-to-px result. A
 * few helpers compute locally: the Resources-based dp conversion, px2sp, external storage paths,
 * date text, relative time and comma splitting. It holds no state, so calls can be made in any
 * order.
 */
package com.u17.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Context 相关的常用方法：尺寸换算、屏幕、网络、存储、解析。多数转给 DensityUtils。
 */
public class ContextUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Resources resources, float dp) {
        // Same rounding as DensityUtils.dip2px but reads the given Resources directly, so no
        // Context is needed; e.g. 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return DensityUtils.px2dip(context, px);
    }

    /** px 转 sp */
    public static float px2sp(Context context, float px) {
        // No rounding: the result is a float, e.g. 42px at scaledDensity 3.0 gives 14.0.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static ScreenSize getScreenSize(Context context) {
        return DensityUtils.getScreenSize(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    public static Bitmap getBitmapFromResource(int resId, Context context) {
        return DensityUtils.loadBitmap(resId, context);
    }

    /** 条目按屏幕密度的封面，见 DensityUtils.getDensityCover */
    public static String invokeNameMethod(Object item) {
        return DensityUtils.getDensityCover(item);
    }

    public static boolean isNetworkConnected(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static boolean isNetConnected(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static String getNetworkType() {
        return DensityUtils.getNetworkType();
    }

    public static boolean isSdCardAvailable() {
        return DensityUtils.hasSdCard();
    }

    public static boolean isExternalStorageMounted() {
        return DensityUtils.hasSdCard();
    }

    public static String getExternalStoragePath() {
        // Path of the shared external storage root, returned whether or not it is mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 外部存储的应用文件目录，没有时返回 SD 卡根目录 */
    public static String getExternalSdcardPath(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        // Falls back to the shared storage root when context is null or the app-specific external
        // directory is unavailable.
        return dir != null ? dir.getAbsolutePath() : getExternalStoragePath();
    }

    /** SD 卡剩余字节数 */
    public static long getAvailableExternalStorageSize() {
        // Free space of the shared storage root as DiskSpaceUtils computes it.
        return DiskSpaceUtils.getAvailableBytes(getExternalStoragePath());
    }

    /** 截图保存的根目录 */
    public static File getScreenshotRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String formatFileSize(long bytes) {
        return DensityUtils.formatSize(bytes);
    }

    public static String getPercentText(long current, long total) {
        return DensityUtils.formatProgress(current, total);
    }

    public static String getCurrentDateTime() {
        // A new formatter is made per call, since SimpleDateFormat instances are not thread-safe
        // to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 相对时间：刚刚、x分钟前、x小时前、x天前，更早的显示日期 */
    public static String formatRelativeTime(Date date) {
        // date must be non-null; a future date gives a negative diff and therefore "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) return "刚刚";
        // Integer division truncates, e.g. 119 seconds gives "1分钟前".
        if (diff < 60 * 60 * 1000L) return diff / (60 * 1000L) + "分钟前";
        if (diff < 24 * 60 * 60 * 1000L) return diff / (60 * 60 * 1000L) + "小时前";
        // Thresholds are in milliseconds and the 30-day product is computed as long because its
        // last factor is 1000L; e.g. 90 minutes falls into the hour branch as "1小时前".
        if (diff < 30 * 24 * 60 * 60 * 1000L) return diff / (24 * 60 * 60 * 1000L) + "天前";
        // Anything 30 days or older shows only the calendar date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static int countDigits(int n) {
        return DensityUtils.getDigitCount(n);
    }

    public static int parseInt(String s) {
        return DensityUtils.parseInt(s);
    }

    public static int parseIntSafe(String s) {
        return DensityUtils.parseInt(s);
    }

    public static int toInt(String s) {
        return DensityUtils.parseInt(s);
    }

    /** 逗号分隔的文本拆成列表 */
    public static ArrayList<String> splitCommaList(String s) {
        ArrayList<String> list = new ArrayList<>();
        // Null or empty input yields an empty, mutable list rather than null.
        if (TextUtils.isEmpty(s)) return list;
        for (String part : s.split(",")) {
            // Each part is trimmed and blank parts are dropped, so " a, ,b," gives [a, b].
            if (!TextUtils.isEmpty(part.trim())) list.add(part.trim());
        }
        return list;
    }

    public static void launchApp(Context context, String packageName) {
        DensityUtils.launchApp(context, packageName);
    }

    public static void openApp(Context context, String packageName) {
        DensityUtils.launchApp(context, packageName);
    }
}
