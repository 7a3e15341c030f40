package com.u17.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.u17.configs.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 尺寸换算、屏幕、网络、存储与数字解析等常用工具。
 */
public class DensityUtils {

    /** 网络类型 */
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_MOBILE = "MOBILE";
    /**
     * NONE is returned both when no active network exists and when the active one is not
     * connected.
     */
    public static final String NETWORK_NONE = "NONE";

    /** 运营商 */
    public static final int OPERATOR_UNKNOWN = 0;
    /**
     * Return codes of getOperatorType; 0 covers both an empty SIM operator and any code not in the
     * lists.
     */
    public static final int OPERATOR_MOBILE = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    // ---------------------------------------------------------------- 尺寸换算

    private static DisplayMetrics metrics(Context context) {
        // Resolution order: explicit context, then AppConfig's context, then system Resources,
        // which carry device-wide metrics only.
        Context c = context != null ? context : AppConfig.getContext();
        if (c != null) return c.getResources().getDisplayMetrics();
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp 转 px，四舍五入 */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to nearest, e.g. 16dp at density
        // 2.625 is 42.0 + 0.5, giving 42.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** px 转 dp */
    public static int px2dip(Context context, float px) {
        // Inverse of dip2px with the same rounding, e.g. 100px at density 3.0 is 33.33 + 0.5,
        // giving 33.
        return (int) (px / metrics(context).density + 0.5f);
    }

    /** sp 转 px */
    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result grows with the user's font-size setting.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /** 像素宽度换成 dp */
    public static int getDisplayWidthDp(Context context, int widthPx) {
        return px2dip(context, widthPx);
    }

    // ---------------------------------------------------------------- 屏幕

    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation, so width and height swap on rotation.
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppConfig.getContext());
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(AppConfig.getContext());
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        // Copies the two int values at call time; a later rotation is not reflected in the
        // returned object.
        return new ScreenSize(dm.widthPixels, dm.heightPixels);
    }

    /** 状态栏高度，取不到时按 25dp 计 */
    public static int getStatusBarHeight(Context context) {
        Context c = context != null ? context : AppConfig.getContext();
        if (c != null) {
            Resources res = c.getResources();
            // Looks up the platform's own dimension by name; an id of 0 means it is not defined.
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) return res.getDimensionPixelSize(id);
        }
        // Reached when no context is found or the resource is missing; c may be null here, which
        // metrics resolves to system Resources.
        return dip2px(c, 25);
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /** 导航栏高度，没有时为 0 */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) return 0;
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // 0 for a null context or when the platform defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 平板：最小宽度不小于 600dp */
    public static boolean isTablet(Context context) {
        if (context == null) return false;
        Configuration config = context.getResources().getConfiguration();
        // Compares the screen-size bucket bits, so both LARGE and XLARGE layouts count as tablets.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletDevice(Context context) {
        return isTablet(context);
    }

    /** 表情图标的显示边长（20dp） */
    public static int getEmoticonSize() {
        // Uses AppConfig's context with dip2px rounding, e.g. 60px at density 3.0.
        return dip2px(AppConfig.getContext(), 20);
    }

    /** 方形礼物图左右补的内边距（3dp） */
    public static int getImagePadding() {
        return dip2px(AppConfig.getContext(), 3);
    }

    /** 网格列数：竖屏 3 列，平板或横屏更多 */
    public static int getGridColumnCount() {
        Context c = AppConfig.getContext();
        int widthDp = px2dip(c, getScreenWidth(c));
        // About one column per 120dp of current width, never fewer than 3: 360dp gives 3, 800dp
        // gives 6.
        return Math.max(3, widthDp / 120);
    }

    public static int getGridSpanCount() {
        return getGridColumnCount();
    }

    public static int getSpanCount() {
        return getGridColumnCount();
    }

    /** View 在屏幕上的位置 {x, y} */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        // A null view yields {0, 0}, not null.
        if (view != null) view.getLocationOnScreen(location);
        return location;
    }

    /** View 在屏幕上的区域 */
    public static Rect getViewRect(View view) {
        Rect rect = new Rect();
        if (view != null) {
            int[] location = getViewLocation(view);
            // Right and bottom add the view's laid-out width and height; a null view leaves the
            // rect empty at all zeros.
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        }
        return rect;
    }

    public static Bitmap loadBitmap(int resId, Context context) {
        // context must be non-null; BitmapFactory returns null when the resource cannot be
        // decoded.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    // ---------------------------------------------------------------- 网络

    private static NetworkInfo activeNetwork(Context context) {
        // Any exception, such as a missing network-state permission, is swallowed and treated as
        // no network.
        Context c = context != null ? context : AppConfig.getContext();
        if (c == null) return null;
        try {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Needs an actual connection, not just an active network entry.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi only when connected and the active network's type is TYPE_WIFI.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI"、"MOBILE" 或 "NONE" */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Any connected non-Wi-Fi type, including Ethernet or Bluetooth, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static String getNetworkType() {
        return getNetworkType(AppConfig.getContext());
    }

    /** 细分网络类型：WIFI、2G、3G、4G 或 NONE */
    public static String getNetworkType2(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        // Only non-Wi-Fi connections reach here; the listed subtypes map to 2G, LTE to 4G, NR to
        // 5G, and every other or unknown subtype to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    public static String getNetworkTypeName() {
        return getNetworkType2(AppConfig.getContext());
    }

    /** 上报用的网络描述 */
    public static String getNetworkInfo() {
        NetworkInfo info = activeNetwork(null);
        if (info == null) return NETWORK_NONE;
        // Built even when not connected, as type name, subtype name and state joined by "/"; no
        // active network gives "NONE".
        return info.getTypeName() + "/" + info.getSubtypeName() + "/" + info.getState();
    }

    /** 连接状态描述 */
    public static String getConnectState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The state name of the active network, whether or not it is connected.
        return info == null ? NETWORK_NONE : String.valueOf(info.getState());
    }

    /** 当前网络：-1 无网络，否则 ConnectivityManager 的网络类型 */
    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // -1 when not connected; otherwise ConnectivityManager's type code such as TYPE_WIFI.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static int getSimState(Context context) {
        // context must be non-null here; unlike the network helpers there is no AppConfig
        // fallback.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    /** 按 SIM 运营商代码区分移动/联通/电信 */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // An empty operator, as with no SIM, is UNKNOWN before any comparison.
        if (TextUtils.isEmpty(op)) return OPERATOR_UNKNOWN;
        // Exact string matches against fixed code lists; anything not listed falls through to
        // UNKNOWN.
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return OPERATOR_MOBILE;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) return OPERATOR_UNICOM;
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return OPERATOR_TELECOM;
        return OPERATOR_UNKNOWN;
    }

    /** 本机号码，没有权限或取不到时为空串 */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            // Never returns null: a missing service, a null number and a SecurityException all
            // become "".
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- 存储

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    public static boolean hasSdCard() {
        // True only for the read-write mounted state; a read-only mount counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return hasSdCard();
    }

    public static boolean isSdCardMounted() {
        return hasSdCard();
    }

    public static boolean isStorageAvailable() {
        return hasSdCard();
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getExternalStorageDir(Context context) {
        return getExternalStorageDir().getAbsolutePath();
    }

    public static File getSdCardDir() {
        return getExternalStorageDir();
    }

    public static File getSdCardRoot() {
        return getExternalStorageDir();
    }

    public static File getSaveDirectory() {
        // Shared public Pictures directory, not an app-specific one.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** SD 卡挂载时返回其路径，否则 null */
    public static String getSdCardPath(Context context) {
        // Returns null when storage is not mounted, unlike getExternalStorageDir, which always
        // returns the path.
        return hasSdCard() ? getExternalStorageDir().getAbsolutePath() : null;
    }

    public static String getExternalPath(Context context) {
        return getSdCardPath(context);
    }

    /** 应用数据根目录（AppConfig 的文件目录） */
    public static String getRootDir() {
        // Every root-path alias below resolves to this AppConfig value.
        return AppConfig.getInstance().getFilesDirPath();
    }

    public static String getRootPath() {
        return getRootDir();
    }

    public static String getStoragePath() {
        return getRootDir();
    }

    public static String getAppDirPath() {
        return getRootDir();
    }

    public static String getAppStoragePath() {
        return getRootDir();
    }

    /** 磁盘缓存目录：优先外部缓存目录，目录不存在时创建 */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        if (context == null) return null;
        File base = null;
        // The external cache is tried only when shared storage is mounted; otherwise, or if it is
        // null, the internal cache is used.
        if (hasSdCard()) base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        if (base == null) return null;
        File dir = new File(base, uniqueName);
        // mkdirs also creates any missing parent directories.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private static long availableBytes(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            // Block count times block size in long; any failure, such as a nonexistent path,
            // yields 0, so 0 can mean either full or unreadable.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long totalBytes(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableInternalSpace() {
        return availableBytes(Environment.getDataDirectory());
    }

    public static long getTotalInternalSpace() {
        return totalBytes(Environment.getDataDirectory());
    }

    public static long getInternalFreeSize() {
        return getAvailableInternalSpace();
    }

    public static long getInternalTotalSize() {
        return getTotalInternalSpace();
    }

    /** 应用文件目录所在分区的剩余/总空间 */
    public static long getFreeStorageBytes() {
        // Measures the partition that holds the AppConfig files directory.
        return availableBytes(new File(getRootDir()));
    }

    public static long getTotalStorageBytes() {
        return totalBytes(new File(getRootDir()));
    }

    /** 应用缓存目录（内部与外部）的总字节数 */
    public static long getAppCacheSize() {
        Context c = AppConfig.getContext();
        if (c == null) return 0;
        long size = dirSize(c.getCacheDir());
        // A null external cache directory counts as 0 through dirSize.
        size += dirSize(c.getExternalCacheDir());
        return size;
    }

    private static long dirSize(File f) {
        if (f == null || !f.exists()) return 0;
        // Recursive sum of file lengths; directories add nothing themselves, and unreadable ones
        // (null listFiles) add 0.
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) size += dirSize(child);
        }
        return size;
    }

    // ---------------------------------------------------------------- 格式化

    /** 字节数格式化为 B/KB/MB/GB */
    public static String formatSize(float bytes) {
        // Two decimals with the default locale's symbols, e.g. 500 gives "500.00B" and 1536 gives
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) return df.format(bytes) + "B";
        if (bytes < 1024 * 1024) return df.format(bytes / 1024f) + "KB";
        if (bytes < 1024f * 1024 * 1024) return df.format(bytes / 1024f / 1024f) + "MB";
        return df.format(bytes / 1024f / 1024f / 1024f) + "GB";
    }

    public static String formatSize(long bytes) {
        return formatSize((float) bytes);
    }

    public static String formatCacheSize(float bytes) {
        return formatSize(bytes);
    }

    /** 下载进度百分比 */
    public static String formatProgress(long current, long total) {
        // A non-positive total returns early and avoids division by zero.
        if (total <= 0) return "0%";
        // Multiplies before dividing to keep integer precision, e.g. 30 of 120 is 3000 / 120 = 25,
        // then clamped to 0–100.
        int percent = (int) (current * 100 / total);
        return Math.min(100, Math.max(0, percent)) + "%";
    }

    /** 剩余秒数格式化为 “x天xx:xx:xx” */
    public static String formatRemainTime(long seconds) {
        // Negative input is clamped, so an expired countdown shows "00:00:00".
        if (seconds < 0) seconds = 0;
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        // e.g. 90061 seconds is 1 day plus 3661 seconds, giving "1天01:01:01"; the day prefix
        // appears only when at least one full day remains.
        return day > 0 ? day + "天" + hms : hms;
    }

    /** 从 now 到 target（同一单位的时间戳，秒）的倒计时 */
    public static String formatCountdown(long now, long target) {
        // Both values must be in seconds; a past target shows "00:00:00".
        return formatRemainTime(target - now);
    }

    /** 手机号按3-4-4分组，空格隔开，如"138 0000 0001"(收货地址编辑框的格式) */
    public static String formatPhoneNumber(String phone) {
        // Null or fewer than 11 characters are returned unchanged; longer input keeps all extra
        // characters in the last group.
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** 更新星期：0-6 对应周日到周六 */
    public static String formatUpdateWeek(int week) {
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Values outside 0–6 give an empty string instead of throwing.
        if (week < 0 || week >= names.length) return "";
        return "每" + names[week] + "更新";
    }

    public static String getCurrentTime() {
        // Uses hyphens and an underscore in place of colons and spaces, so the text fits in file
        // names.
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
    }

    /** 星期几：0 周日 … 6 周六 */
    public static int getDayOfWeek(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // Calendar.SUNDAY is 1, so subtracting 1 maps Sunday–Saturday to 0–6, in the default time
        // zone.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** month 为 1-12 */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() drops today's fields so the current day-of-month cannot roll the month over;
        // February of a leap year then yields 29.
        c.clear();
        c.set(Calendar.YEAR, year);
        // Calendar months are 0-based, hence month - 1.
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getDigitCount(int num) {
        // Widened to long before abs so Integer.MIN_VALUE counts 10 digits; -123 gives 3 and 0
        // gives 1.
        return String.valueOf(Math.abs((long) num)).length();
    }

    // ---------------------------------------------------------------- 解析

    /** 解析失败返回 0 */
    public static int parseInt(String s) {
        if (s == null) return 0;
        try {
            // Surrounding whitespace is allowed; null, empty, decimal or out-of-range text returns
            // 0, which looks the same as a real zero.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        // Same lenient contract as parseInt, for the long range.
        if (s == null) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseSize(String s) {
        if (s == null) return 0;
        try {
            // Float.parseFloat also accepts forms such as "1e3" and "NaN".
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseStringToInt(String s) {
        return parseInt(s);
    }

    public static long parseStringToLong(String s) {
        return parseLong(s);
    }

    public static int parseToInt(String s) {
        return parseInt(s);
    }

    public static int stringToInt(String s) {
        return parseInt(s);
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    public static int toKey(String s) {
        return parseInt(s);
    }

    public static int toChapterId(String s) {
        return parseInt(s);
    }

    public static int toComicIdInt(String s) {
        return parseInt(s);
    }

    public static int parseComicId(String s) {
        return parseInt(s);
    }

    public static int parseGameId(String s) {
        return parseInt(s);
    }

    public static int parseGameKey(String s) {
        return parseInt(s);
    }

    public static long toTimestamp(String s) {
        return parseLong(s);
    }

    /** 版本号 "1.2.3" 按点分段，每段占三位合成整数比较 */
    public static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) return 0;
        int result = 0;
        for (String part : version.split("\\.")) {
            // Non-digits are stripped from each segment first, so "1.2.3-beta" gives 1, 2, 3 and
            // then 1002003; each segment must stay below 1000, and results only line up when both
            // versions have the same number of segments ("2.1" gives 2001).
            result = result * 1000 + parseInt(part.replaceAll("[^0-9]", ""));
        }
        return result;
    }

    /** 逗号分隔的文本拆成数组，去掉首尾空白 */
    public static String[] splitCsv(String s) {
        if (TextUtils.isEmpty(s)) return new String[0];
        String[] parts = s.split(",");
        // Inner empty parts stay as "" (e.g. "a,,b"), but String.split drops trailing empties, so
        // "a,b," gives two items.
        for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
        return parts;
    }

    /** 名称：1 到 20 个字符，不全为空白 */
    public static boolean isValidName(String name) {
        // Length is checked on the untrimmed string in UTF-16 units, so surrounding spaces count
        // toward the 20.
        return name != null && name.trim().length() > 0 && name.length() <= 20;
    }

    // ---------------------------------------------------------------- 其它

    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Decoded as UTF-8; every line, including the last, gets a '\n' appended.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) sb.append(line).append('\n');
        } catch (Exception e) {
            // On failure the text read so far is returned, possibly empty.
            LogUtils.logException("DensityUtils", e);
        } finally {
            if (in != null) {
                try {
                    // Closing the underlying stream is enough because the reader only wraps it.
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }

    /** 打开应用市场的本应用详情页 */
    public static void openAppMarket(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets callers pass a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the market scheme; it is logged and the call
            // returns normally.
            LogUtils.logException("DensityUtils", e);
        }
    }

    /** 按包名启动已安装的应用 */
    public static void launchApp(Context context, String packageName) {
        // A null context or empty package name is a silent no-op.
        if (context == null || TextUtils.isEmpty(packageName)) return;
        PackageManager pm = context.getPackageManager();
        // Null when the package is not installed or has no launcher activity, in which case
        // nothing is started.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 用 QQ 打开加群页面 */
    public static boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent();
        // The key is appended as-is to an already percent-encoded target, so it must not itself
        // need encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // false when no app handles the URI or starting it fails for any reason.
            return false;
        }
    }

    public static boolean joinQqGroup(Activity activity, String key) {
        return joinQQGroup(activity, key);
    }

    // ---------------------------------------------------------------- 按屏幕密度选封面

    /**
     * 按屏幕密度反射调用条目的 getXxxhighCover / getXhighCover / getHighCover，
     * 取不到（没有该方法或为空）时依次取低一档的，都没有返回 null，由调用方退回普通封面。
     */
    public static String getDensityCover(Object item) {
        // A null item returns null before any reflection.
        if (item == null) return null;
        int dpi = getDensityDpi(AppConfig.getContext());
        String[] names;
        // Tiers by densityDpi: 480 and above tries three getters, 320–479 two, below that only
        // getHighCover; e.g. 440dpi tries getXhighCover and then getHighCover.
        if (dpi >= DisplayMetrics.DENSITY_XXHIGH) {
            names = new String[]{"getXxxhighCover", "getXhighCover", "getHighCover"};
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH) {
            names = new String[]{"getXhighCover", "getHighCover"};
        } else {
            names = new String[]{"getHighCover"};
        }
        for (String name : names) {
            try {
                // getMethod finds only public no-argument methods, inherited ones included.
                java.lang.reflect.Method m = item.getClass().getMethod(name);
                Object value = m.invoke(item);
                // Non-String or empty results move on to the next lower tier.
                if (value instanceof String && !TextUtils.isEmpty((String) value)) return (String) value;
            } catch (Exception ignored) {
                // 该条目没有这一档封面
            }
        }
        return null;
    }

    public static String getCoverUrl(Object item) {
        return getDensityCover(item);
    }

    public static String getLocalCover(Object item) {
        return getDensityCover(item);
    }

    public static String getCustomCover(Object item) {
        return getDensityCover(item);
    }

    public static String getCachedCover(Object item) {
        return getDensityCover(item);
    }

    public static String getDisplayCover(Object item) {
        return getDensityCover(item);
    }

    public static String getItemCover(Object item) {
        return getDensityCover(item);
    }

    public static String getDividedCoverUrl(Object item) {
        return getDensityCover(item);
    }

    public static String getImageUrl(Object item) {
        return getDensityCover(item);
    }

    public static String getLocalImagePath(Object item) {
        return getDensityCover(item);
    }

    public static String getAdImageUrl(Object item) {
        return getDensityCover(item);
    }

    public static String getRecommendText(Object item) {
        return getDensityCover(item);
    }

    public static String resolveCoverUrl(Object item) {
        return getDensityCover(item);
    }

    public static String resolveImageUrl(Object item) {
        return getDensityCover(item);
    }

    /** 图块的缓存编号：章节/图片 id 的数字 */
    public static int getCacheSize(String id) {
        return parseInt(id);
    }

    /** 连载状态文本转数字 */
    public static int toSeriesStatus(String status) {
        return parseInt(status);
    }

    /** 阅读设置：付费章节显示章节类型标记 */
    public static boolean shouldShowChapterType(Context context) {
        // Reads the global preference store with true as the default value.
        return com.u17.configs.PreferenceStore.getBoolean("show_chapter_type", true);
    }

    /** 阅读设置：会员章节给出付费提示 */
    public static boolean shouldShowPayTip(Context context) {
        return com.u17.configs.PreferenceStore.getBoolean("show_pay_tip", true);
    }

    /** 引导：目标 View 轻轻放大再还原一次 */
    public static void showGuide(final View target) {
        if (target == null) return;
        // Scales up to 1.1 over 300 ms; the end action then runs a second 300 ms animation back to
        // 1.0, so the whole pulse takes 600 ms.
        target.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                target.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            }
        }).start();
    }
}
