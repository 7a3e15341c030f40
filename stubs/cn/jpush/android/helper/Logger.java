// Stand-in for JPush's log helper (cn.jpush.android.helper.Logger).
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
