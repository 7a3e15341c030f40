/*
 * Static Android helpers with no shared state apart from three package-name constants. They read
 * manifest meta-data and APK archive info through PackageManager, and they identify the current
 * process by matching its pid in the running-process list. They also convert dp to pixels, size
 * the status bar and navigation bar, build fade and slide animations, check runtime permissions
 * and dismiss the soft keyboard. Navigation bar height comes from comparing getScreenSize, the
 * area the app may use, with getRealScreenSize, the full panel.
 */
package com.u17.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.u17.configs.CommonUtil;

import java.lang.reflect.Method;
import java.util.List;

public class AndroidUtils {

    public static final String PACKAGE_NAME = "com.u17.comic.phone";
    public static final String PLAY_PACKAGE_NAME = "com.u17.comic.phone.play2";
    /**
     * The name is the package plus a ":push" suffix, giving "com.u17.comic.phone:push" when the
     * class loads.
     */
    public static final CharSequence PUSH_PROCESS_NAME = "com.u17.comic.phone" + ":push";

    /**
     * @param context
     * @param key
     *            从AndroidManifest.xml读取对应key的值。
     * @return 如果找不到返回“”
     */
    public static String getMetaDataInt(Context context, String key) {
        String retValue = "";
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is absent or holds a non-integer, so a missing
            // key yields "0" here. The "" default survives only when the package lookup throws.
            retValue = appInfo.metaData.getInt(key) + "";
            if (!TextUtils.isEmpty(retValue)) {
                retValue = retValue.trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * @param context
     * @param key
     *            从AndroidManifest.xml读取对应key的值。
     * @return 如果找不到返回“”
     */
    public static String getMetaDataString(Context context, String key) {
        String retValue = "";
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The two-argument getString returns "" for a missing key, so callers get "" both for
            // an absent key and for a failed package lookup.
            retValue = appInfo.metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    public static PackageInfo getArchiveInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Parses the APK at apkPath without installing it and asks for its activities and
        // meta-data. The result is null when the file cannot be parsed.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        return pkgInfo;
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
        // Returns null when the running-process list is null or empty, and also after the loop
        // when no entry has this process's pid.
        if (CommonUtil.isEmptyList(runningApps)) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
            if (appProcess.pid == pid) {
                processName =  appProcess.processName;
                break;
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        //判断是否是主进程
        ActivityManager activityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        if (CommonUtil.isEmptyList(runningApps)) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
            // The main process is the one whose name equals the package name. A process such as
            // the ":push" one has a suffixed name, so it yields false, as does an empty process
            // list.
            if (appProcess.pid == android.os.Process.myPid()
                    && packageName.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates: at density 1.5,
        // 3 dp gives 4.5 and returns 4.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return (int) px;
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        Resources res = context.getResources();

        // Looks up the framework's own status_bar_height dimension by name. An id of 0 means it
        // does not exist, and the method then returns 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void applyStatusBarPadding(Activity activity, View statusBar, int oldBarHeight) {
        // Below KitKat the view is left untouched; from KitKat on it gets top padding equal to the
        // status bar and a matching extra height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setPadding(0, getStatusBarHeight(activity), 0, 0);
            ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
            // oldBarHeight is in dp while the status bar height is in px. With oldBarHeight 48 at
            // density 2 and a 50 px status bar, the height becomes 96 + 50 = 146 px, so the
            // content below the padding keeps its 96 px.
            lp.height = dpToPx(activity, oldBarHeight) + getStatusBarHeight(activity);
        }
    }

    public static void fadeInDrawable(int fadeInTime, ImageView imageView, BitmapDrawable drawable) {
        // The drawable is shown at once, then the alpha animation fades the whole view from
        // transparent to opaque, slowing towards the end.
        imageView.setImageDrawable(drawable);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(fadeInTime);
        aa.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(aa);
    }

    public static void fadeInBitmap(int fadeInTime, final ImageView view, final Bitmap bitmap){
        AlphaAnimation animation = new AlphaAnimation(0.f, 1.f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Unlike fadeInDrawable, the bitmap is set only when the animation starts, so the
                // previous image stays until the fade begins.
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(fadeInTime);
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }

    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // windowDismissed is reached by reflection and called with the decor view's window
            // token. If the method is absent or the call fails, the exception is printed and
            // nothing else happens.
            Method method = InputMethodManager.class.getDeclaredMethod("windowDismissed", new Class[]{IBinder.class});
            method.invoke(imm, new Object[]{activity.getWindow().getDecorView().getWindowToken()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TranslateAnimation createSlideDownAnimation() {
        // Moves the view from its place down by its own full height over 500 ms.
        // createSlideUpAnimation is the reverse: it starts one height below and ends in place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f);
        animation.setDuration(500);
        return animation;
    }

    public static TranslateAnimation createSlideUpAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(500);
        return animation;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getNavigationBarHeight(Context context) {
        Point size = getScreenSize(context);
        Point realSize = getRealScreenSize(context);
        // A usable width narrower than the real width means the bar sits at the side, so 0 is
        // returned. Otherwise the height gap is the bar: real 1080x1920 against usable 1080x1794
        // gives 126.
        if (size.x < realSize.x) {
            return 0;
        } else if (size.y < realSize.y) {
            return realSize.y-size.y;
        }
        return 0;
    }

    /**
     * Display.getSize reports the area available to the app, which can exclude system bars, unlike
     * the full size from getRealScreenSize.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // From API 17 on, getRealSize gives the full panel. On API 14 to 16 the raw size comes
        // from getRawWidth and getRawHeight by reflection. Below API 14, or when reflection fails,
        // the point stays 0,0 or is filled only partly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    public static PackageInfo getApkInfo(Context context, String apkPath) {
        // Forwards unchanged to getArchiveInfo, as getMetaData does to getMetaDataString.
        return getArchiveInfo(context, apkPath);
    }

    public static String getMetaData(Context context, String key) {
        return getMetaDataString(context, key);
    }
}
