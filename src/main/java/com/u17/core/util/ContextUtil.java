/*
 * Static Android helpers for the old core: unit conversion, network checks, storage roots and free
 * space, the soft keyboard, opening URLs and apps, screen and view sizes, and starting the ORM.
 * Storage is chosen by an int code, 1 for the external card and any other value for internal
 * storage. The code flows from getImageFileSavePathCode through getImageFileSaveRootPath to the
 * image directory and the space checks. initCoreORM sets the upgrade listener on both database
 * managers before initialising them.
 */
package com.u17.core.util;

import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.sql.manager.SQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;

import java.io.File;

/**
 * 旧版上下文工具：尺寸换算、网络状态、存储卡、输入法、打开网页和应用等。
 * 存储卡编号：0 为内置存储卡，1 为外置存储卡。
 */
public class ContextUtil {

    /** 下载要求的最少剩余空间：1M */
    private static final long MIN_SPACE = 1024L * 1024;
    /** 内置存储卡剩余空间下限 */
    private static final long ENOUGH_SPACE = 10L * 1024 * 1024;

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5. getDipValue truncates the same 4.5 to 4.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getDipValue(Context context, float dipValue) {
        // applyDimension returns a float, and the cast truncates it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context or a missing service gives null, which callers treat as having no
        // network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否有可用网络 */
    public static boolean isNetWorking(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is only connecting does not count.
        return info != null && info.isConnected();
    }

    /** wifi是否连接 */
    public static boolean getWifiConnectionStat(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only the active network counts, so a wifi connection that is not the active network
        // reads false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型简称：WIFI、MOBILE 等；无网络时返回空串
     */
    public static String getNetWorkTypeSimpleName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Other types use the platform's type name in upper case, for example MOBILE.
        return info.getTypeName() == null ? "" : info.getTypeName().toUpperCase();
    }

    /** 内置存储卡根目录 */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isSDCardExists() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reads false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isInternalSDCardExists() {
        // Internal storage here means the primary external storage reported by Environment.
        return isSDCardExists();
    }

    /** 外置存储卡根目录，没有时返回null */
    public static String getOutSideSdCardRootDir(Context context) {
        if (context == null) {
            return null;
        }
        // getExternalFilesDirs lists primary storage first. Index 1 is the first secondary volume
        // and is null when that volume is not available.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        // 去掉 /Android/data/包名/files，得到外置卡根目录
        int index = path.indexOf("/Android/data/");
        // For example, /storage/sd1/Android/data/pkg/files becomes /storage/sd1. The index must be
        // above 0, so a path that starts with /Android/data/ is returned whole.
        return index > 0 ? path.substring(0, index) : path;
    }

    public static boolean isOutSdcardExists(Context context) {
        String path = getOutSideSdCardRootDir(context);
        // Checks the state of the volume at that path, not the primary one.
        return path != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)));
    }

    /** 0 内置存储卡，1 外置存储卡 */
    public static boolean isSdcardExsits(int storageType, Context context) {
        // Any code other than 1 means internal storage.
        return storageType == 1 ? isOutSdcardExists(context) : isInternalSDCardExists();
    }

    private static long getAvailableBytes(String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path reports 0 free bytes, which makes the space checks below fail.
            return 0;
        }
        try {
            StatFs stat = new StatFs(path);
            // Free blocks multiplied by block size, as a long. StatFs throws
            // IllegalArgumentException for a path it cannot stat, which is reported as 0.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * 下载图片保存在哪张卡上：设置里选的，0内置，1外置
     */
    public static int getImageFileSavePathCode() {
        // A true internal-storage setting maps to code 0; false maps to 1.
        return AppSettings.getInstance().getInternalStorage() ? 0 : 1;
    }

    /**
     * 存储卡的根目录：0内置，1外置（取环境变量SECONDARY_STORAGE的第一项，没有时取系统列出的外置卡根目录，没有外置卡时为null）
     */
    public static String getImageFileSaveRootPath(int storageType) {
        if (storageType != 1) {
            return getSDPath();
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondary)) {
            // There is no context parameter, so the application instance is used. Returns null
            // when there is no external card.
            return getOutSideSdCardRootDir(U17Comic.getInstance());
        }
        // The variable can hold several paths joined by ':', and only the first is used. For
        // example, /mnt/ext1:/mnt/usb gives /mnt/ext1.
        return secondary.split(":")[0];
    }

    /**
     * 下载图片的目录
     */
    public static String getImageManagerRootPathByCode(int storageType) {
        return getImageFileSaveRootPath(storageType) + "/u17phone/download/image";
    }

    /**
     * 存储卡剩余空间不足10M
     */
    public static boolean isSdcardNospace(int storageType) {
        // For example, 8M free gives true. A root that cannot be read counts as 0 bytes and also
        // gives true.
        return getAvailableBytes(getImageFileSaveRootPath(storageType)) < ENOUGH_SPACE;
    }

    /** 内置存储卡剩余空间是否不少于1M */
    public static boolean getSDCard1M() {
        // Uses >=, so exactly 1M is enough.
        return isSDCardExists() && getAvailableBytes(getSDPath()) >= MIN_SPACE;
    }

    public static boolean getInternalSDCardEnoughspace() {
        // Needs both mounted internal storage and at least 10M free.
        return isInternalSDCardExists() && getAvailableBytes(getSDPath()) >= ENOUGH_SPACE;
    }

    public static String getInternalSDStorageInfo(Context context) {
        // Formats the free space as a readable size; unreadable storage shows as 0 bytes.
        return Formatter.formatFileSize(context, getAvailableBytes(getSDPath()));
    }

    public static String getOutSdStorageInfo(Context context) {
        // Same as above for the external card root, which is 0 bytes when there is no card.
        return Formatter.formatFileSize(context, getAvailableBytes(getOutSideSdCardRootDir(context)));
    }

    /** 文件或目录的总字节数 */
    public static long getSpecialFileSize(File file, Context context) {
        // A missing file counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory that cannot be read, so its contents add nothing.
        if (children != null) {
            for (File child : children) {
                // Recurses, so nested directories add up. For example, a directory holding 100
                // bytes and a subdirectory holding 50 bytes gives 150.
                size += getSpecialFileSize(child, context);
            }
        }
        return size;
    }

    /**
     * 收起软键盘；键盘原本显示并被收起时返回true
     */
    public static boolean closeInputWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide, so the method returns false.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Returns what the input method reports. HIDE_NOT_ALWAYS does not hide a keyboard
                // that was shown with SHOW_FORCED.
                return imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    public static void openWebUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** 启动已安装的应用 */
    public static void startApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // null when the package is not installed or has no launcher entry; nothing is started in
        // that case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Vector2Int getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Display metrics size, which can leave out system bars; getMaxWindowDisplaySize gives the
        // full size where it can.
        return new Vector2Int(dm.widthPixels, dm.heightPixels);
    }

    /** 窗口最大的显示尺寸（真实屏幕尺寸） */
    public static Vector2Int getMaxWindowDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize needs API 17, so older devices, or a missing window service, fall back to
        // the metrics size.
        if (wm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenSize(context);
        }
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return new Vector2Int(point.x, point.y);
    }

    /** 渠道号：清单中的 UMENG_CHANNEL，没有时返回空串 */
    public static String getU17MetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A non-string value such as a number is returned through toString.
                Object value = info.metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failing leaves the result as an empty string.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取属性中的字符串，可为字符串资源引用或直接的文字；没有时返回null
     */
    public static String getStringFromAttrs(Context context, TypedArray a, int attrId) {
        int resId = a.getResourceId(attrId, 0);
        // A resource reference takes priority over literal text; a resource id of 0 means the
        // attribute is not a reference.
        if (resId != 0) {
            return context.getString(resId);
        }
        return a.getString(attrId);
    }

    public static Bitmap getBitmapFromRes(int resId, Context context) {
        Resources res = context.getResources();
        return BitmapFactory.decodeResource(res, resId);
    }

    public static boolean isStringEquals(String a, String b) {
        // Null-safe: two nulls are equal, and a single null is not.
        return a == null ? b == null : a.equals(b);
    }

    /** 测量后的视图高度 */
    public static int getViewHeight(View view) {
        return getViewSize(view).height;
    }

    public static Vector2Int getViewSize(View view) {
        // UNSPECIFIED in both directions measures the view at its natural size, ignoring parent
        // bounds. The view keeps these new measurements afterwards.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new Vector2Int(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static int getStatusBarHeight(Activity activity) {
        // Another name for getStateBarHeight.
        return getStateBarHeight(activity);
    }

    public static int getStateBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // After layout, the top of the visible frame equals the status bar height. Before layout
        // it is 0, so the system dimen status_bar_height is used instead, or 0 when that dimen
        // does not exist.
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 连载状态：1 为已完结 */
    public static String getUpdateState(int seriesStatus) {
        // Any value other than 1 gives the ongoing label.
        return seriesStatus == 1 ? "(已完结)" : "(连载中)";
    }

    public static int getIntValue(Integer value) {
        // Treats null as 0.
        return value == null ? 0 : value;
    }

    /** 旧版数据库文件目录 */
    public static String getDataBasePath() {
        // Lies under the internal storage root and ends with a slash, so a file name can be
        // appended directly.
        return getSDPath() + "/u17phone/db/";
    }

    /**
     * 初始化ORM框架（与CoreActivity.initCoreORM相同）；listener不为null时处理数据库升级
     */
    public static void initCoreORM(Context context, SQLDataBaseManager.UpdateListener listener) {
        SimpleSQLDataBaseManager simpleManager = SimpleSQLDataBaseManager.getInstance();
        PartSQLDataBaseManager partManager = PartSQLDataBaseManager.getInstance();
        // A null listener leaves any listener set earlier in place.
        if (listener != null) {
            simpleManager.setUpdateListener(listener);
            partManager.setUpdateListener(listener);
        }
        // Both listeners are set before either init runs.
        simpleManager.init(context);
        partManager.init(context);
    }
}
