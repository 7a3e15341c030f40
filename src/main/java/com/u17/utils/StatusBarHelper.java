/*
 * Switches status-bar icons and text between dark and light using one of three mechanisms. The
 * first calls a vendor window method found by reflection, the second flips a vendor flag field in
 * WindowManager.LayoutParams by reflection, and the third uses the API 23 light-status-bar
 * visibility flag. On its first call, init tries them in that order and stores the first that
 * succeeds in statusBarType; setStatusBarDark then uses only that one. Before init, or when
 * nothing succeeds, statusBarType stays TYPE_UNKNOWN and setStatusBarDark does nothing.
 */
package com.u17.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {
    public static final int TYPE_MIUI = 1;
    public static final int TYPE_FLYME = 2;
    public static final int TYPE_MARSHMALLOW = 3;//6.0
    public static final int TYPE_UNKNOWN = -1;
    /**
     * Source-retention marker that is absent from compiled classes; it names no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemType{}


    private static @SystemType int statusBarType = TYPE_UNKNOWN;
    private static boolean initialized = false;

    /* 初始化，只在第一次调用时检测系统类型 */
    public static void init(Activity activity) {
        // initialized is set even when every probe fails or the SDK is below KITKAT, so later
        // calls never probe again.
        if (!initialized) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Each probe passes false, so a successful probe also turns dark mode off on this
                // activity.
                if (setMiuiDarkMode(activity, false)) {
                    statusBarType = TYPE_MIUI;
                } else if (setFlymeDarkMode(activity, false)) {
                    statusBarType = TYPE_FLYME;
                } else if (setMarshmallowDarkMode(activity, false)) {
                    statusBarType = TYPE_MARSHMALLOW;
                }
            }
            initialized = true;
        }
    }

    /* 设置黑色字体 */
    public static void setStatusBarDark(Activity activity, boolean darkColor) {
        if (statusBarType == TYPE_MIUI) {
            setMiuiDarkMode(activity, darkColor);
        } else if (statusBarType == TYPE_FLYME) {
            setFlymeDarkMode(activity, darkColor);
        } else if (statusBarType == TYPE_MARSHMALLOW) {
            setMarshmallowDarkMode(activity, darkColor);
        }
    }

    /**
     * 设置6.0系统状态栏字体颜色，必须6.0以上版本
     *
     * @param activity 当前Activity
     * @param dark     true为黑色字体
     */
    public static boolean setMarshmallowDarkMode(Activity activity, boolean dark) {
        // The visibility is written back only when the light-status-bar flag differs from the
        // request; all other visibility bits keep their values.
        boolean result = false;
        //6.0以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int oldVis = activity.getWindow().getDecorView().getSystemUiVisibility();
            int newVis = oldVis;
            if (dark) {
                if ((oldVis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                    newVis = oldVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
                }
            } else {
                if ((oldVis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                    //去掉标志位
                    newVis = oldVis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    activity.getWindow().getDecorView().setSystemUiVisibility(newVis);
                }
            }
            // Set on any API 23+ device even if nothing was written, which is what lets init
            // select this mechanism there.
            result = true;
        }
        return result;
    }

    /**
     * 设置Flyme系统状态栏字体颜色
     *
     * @param activity   当前Activity
     * @param darkColor 是否深色字体
     * @return 是否设置成功
     */
    public static boolean setFlymeDarkMode(Activity activity, boolean darkColor) {
        // Reads a static bit mask and an instance flags field from the window's LayoutParams by
        // reflection, sets or clears that bit, then passes lp to setAttributes to apply it. A
        // missing field or access failure is caught and returns false, so init moves on.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because the mask field is static; the flags value is read
                // from this window's lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkColor) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置MIUI系统状态栏字体颜色
     *
     * @param activity  当前Activity
     * @param darkColor 是否深色字体
     * @return 是否设置成功
     */
    public static boolean setMiuiDarkMode(Activity activity, boolean darkColor) {
        // Loads a vendor LayoutParams class by name, reads its dark-mode flag, and calls
        // setExtraFlags on the window. It passes the flag as both arguments to turn dark mode on,
        // and 0 with the flag to turn it off. If the class, field or method is absent, the
        // exception is caught and false is returned.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The Class argument is ignored by getInt because the field is static.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkColor) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
