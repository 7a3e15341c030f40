// Stand-in for GrowingTouch's clocks (com.growingio.android.sdk.gtouch.utils.TimeUtil).
package com.growingio.android.sdk.gtouch.utils;

import android.os.SystemClock;

public class TimeUtil {

    private TimeUtil() {
    }

    /** A monotonic clock for timeouts, in ms. */
    public static long getMeasuringTime() {
        return SystemClock.elapsedRealtime();
    }

    /** The current time in ms since the epoch; with no server to ask, the device's clock. */
    public static long getServerCurrentTime() {
        return System.currentTimeMillis();
    }
}
