// Stand-in for the JuHe ad SDK's log (com.talmetec.sdk.common.log.Logger).
package com.talmetec.sdk.common.log;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
