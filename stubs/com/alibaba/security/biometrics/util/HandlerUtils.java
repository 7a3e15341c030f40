// Stand-in for Alibaba face-liveness SDK's thread helper (com.alibaba.security.biometrics.util.HandlerUtils): posts
// work to the main (UI) thread.
package com.alibaba.security.biometrics.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    private static Handler uiHandler;

    private HandlerUtils() {
    }

    private static synchronized Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        getUiHandler().post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        getUiHandler().postDelayed(runnable, delayMillis);
    }
}
