// Stand-in for the Klevin ad SDK's repeated-tap guard (com.tencent.klevin.util.NoDoubleClickUtils).
package com.tencent.klevin.util;

import android.os.SystemClock;

public class NoDoubleClickUtils {

    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClickTime;

    private NoDoubleClickUtils() {
    }

    /** True when this tap comes less than a second after the last accepted one. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
