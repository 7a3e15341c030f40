// Stand-in for the Klevin ad SDK's screen helpers (com.tencent.klevin.util.DeviceUtils).
package com.tencent.klevin.util;

import android.content.Context;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
