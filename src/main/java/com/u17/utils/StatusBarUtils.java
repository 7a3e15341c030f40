/*
 * Reads the status bar height through DensityUtils and clears the translucent-status window flag.
 */
package com.u17.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 状态栏高度与界面退出时恢复状态栏。
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /** 去掉界面设置的透明状态栏标志 */
    public static void release(Activity activity) {
        // A null activity or window is skipped, so callers need no check during teardown.
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
