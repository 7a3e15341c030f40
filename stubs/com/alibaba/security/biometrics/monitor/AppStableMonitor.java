// Stand-in for Alibaba face-liveness SDK's stability log (com.alibaba.security.biometrics.monitor.AppStableMonitor).
package com.alibaba.security.biometrics.monitor;

import android.util.Log;

public class AppStableMonitor {

    private AppStableMonitor() {
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
