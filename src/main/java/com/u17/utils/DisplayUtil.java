/*
 * Static helpers that pass their arguments straight to DensityUtils, so dp2px and getScreenWidth
 * give exactly DensityUtils' results.
 */
package com.u17.utils;

import android.content.Context;

/**
 * 尺寸换算，实现在 DensityUtils。
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
