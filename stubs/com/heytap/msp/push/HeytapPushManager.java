// Stand-in for OPPO (HeyTap) push's manager (com.heytap.msp.push.HeytapPushManager). No OPPO push service exists
// here: push is reported as unsupported and registration fails.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** HeyTap's code for "service not available". */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -2;

    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService result) {
        callback = result;
        if (result != null) {
            result.onRegister(ERROR_SERVICE_NOT_AVAILABLE, null);
        }
    }

    public static void unRegister() {
        if (callback != null) {
            callback.onUnRegister(ERROR_SERVICE_NOT_AVAILABLE);
        }
    }
}
