package com.growingio.android.sdk.gtouch.log;

import android.util.Log;

/**
 * Implementation to print the debug log.
 */
public class DebugLogger extends ErrorLogger {

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

}
