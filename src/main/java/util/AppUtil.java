/*
 * Static shortcuts that forward each call to a DensityUtils method, with no state of their own.
 * They cover dp conversion, screen and status bar sizes, view bounds, a network check, size
 * formatting, internal storage space, the external card path and opening the app market. dpToPx
 * and dipToPx make the same call.
 */
package util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.u17.utils.DensityUtils;

/**
 * 界面与存储的常用方法，实现在 com.u17.utils.DensityUtils。
 */
public class AppUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    public static Rect getViewRect(View view) {
        return DensityUtils.getViewRect(view);
    }

    public static boolean isNetworkAvailable(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static String formatSize(long bytes) {
        return DensityUtils.formatSize(bytes);
    }

    public static long getInternalAvailableSize() {
        return DensityUtils.getAvailableInternalSpace();
    }

    public static long getInternalTotalSize() {
        return DensityUtils.getTotalInternalSpace();
    }

    /** 外置 SD 卡路径，没有时为 null */
    public static String getExternalSdCardPath(Context context) {
        return DensityUtils.getSdCardPath(context);
    }

    public static void openAppMarket(Context context) {
        DensityUtils.openAppMarket(context);
    }
}
