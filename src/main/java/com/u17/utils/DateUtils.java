/*
 * Stateless forwarding layer over DensityUtils for dp/px conversion, screen size, view position,
 * network checks, weekday lookup, integer parsing, density-based ad covers and opening the
 * app-store page. Only px2sp and getScreenWidthDp do any arithmetic of their own, the latter by
 * chaining two DensityUtils calls.
 */
package com.u17.utils;

import android.content.Context;
import android.view.View;

/**
 * 日期与界面换算的常用方法，实现都在 DensityUtils。
 */
public class DateUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    /** px 转 sp */
    public static float px2sp(Context context, float px) {
        // Unrounded float result; scaledDensity includes the user's font-size scale, so the same
        // px gives fewer sp with larger fonts.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    /** 屏幕宽度（dp） */
    public static int getScreenWidthDp(Context context) {
        // Screen width in px converted back to dp with rounding, e.g. 1080px at density 3.0 gives
        // 360.
        return DensityUtils.px2dip(context, DensityUtils.getScreenWidth(context));
    }

    public static int[] getViewLocation(View view) {
        return DensityUtils.getViewLocation(view);
    }

    public static boolean isNetworkAvailable(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return DensityUtils.isNetworkAvailable(context);
    }

    /** 星期几：0 周日 … 6 周六 */
    public static int getDayOfWeek(long timeMillis) {
        // Computed through Calendar in the default time zone.
        return DensityUtils.getDayOfWeek(timeMillis);
    }

    public static int parseInt(String s) {
        return DensityUtils.parseInt(s);
    }

    public static int toInt(String s) {
        return DensityUtils.parseInt(s);
    }

    /** 广告按屏幕密度的封面 */
    public static String getAdCover(Object ad) {
        // Null when the ad object exposes no non-empty density-specific cover getter.
        return DensityUtils.getDensityCover(ad);
    }

    public static void goToMarket(Context context) {
        DensityUtils.openAppMarket(context);
    }
}
