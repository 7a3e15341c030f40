// Stand-in for GrowingTouch's default logger (com.growingio.android.sdk.gtouch.log.ErrorLogger): errors only.
package com.growingio.android.sdk.gtouch.log;

import android.util.Log;

public class ErrorLogger implements ILogger {

    @Override
    public void d(String tag, String message) {
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
