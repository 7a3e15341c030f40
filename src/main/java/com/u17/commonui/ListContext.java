/*
 * Static helpers behind a private constructor. One reads the full display height; the other lays
 * an overlay view, with a given background Drawable, over the whole DecorView of an Activity.
 */
package com.u17.commonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 页面级的遮罩：屏幕尺寸和把遮罩挂到DecorView上
 */
public class ListContext {

    private ListContext() {
    }

    /**
     * 整个屏幕的高度(含状态栏)，单位px
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics exists from API 17 and reports the whole display; without it, the height
        // comes from the resource display metrics.
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 以drawable为背景把overlay铺满DecorView；overlay吃掉触摸，遮罩期间下面的页面点不到。
     * 从DecorView移除overlay即移除遮罩。
     */
    public static void attachToDecorView(Activity activity, Drawable drawable, View overlay) {
        if (activity == null || overlay == null) {
            return;
        }
        overlay.setBackgroundDrawable(drawable);
        overlay.setClickable(true);
        // A view can have only one parent, and addView throws if the overlay is still attached
        // elsewhere, so it is detached first.
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // MATCH_PARENT makes the overlay fill the DecorView, and with it the bounds of its
        // background Drawable.
        decorView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
