// Stand-in for the Shanda (woa) account SDK's verification calls (SdoApi). No Shanda login server is reachable:
// every check ends as a cancelled login, with an error code and no session.
package com.quararex.woa.android;

import android.app.Activity;

import com.quararex.woa.android.callback.SdoCallback;

public class SdoApi {

    /** The SDK's code for a login that did not go through. */
    public static final int ERROR_CANCELLED = -1;

    private SdoApi() {
    }

    public static void verifyCode(SdoCallback callback, String code, String verifyCode, Activity activity,
            boolean showProgress, boolean autoLogin) {
        cancel(callback);
    }

    public static void verifyEcard(SdoCallback callback, String code, String[] cardCodes, Activity activity,
            boolean showProgress, boolean autoLogin) {
        cancel(callback);
    }

    public static void verifyEkey(SdoCallback callback, String code, String ekey, Activity activity,
            boolean showProgress, boolean autoLogin) {
        cancel(callback);
    }

    private static void cancel(SdoCallback callback) {
        if (callback != null) {
            callback.onResult(ERROR_CANCELLED, "登录已取消", null);
        }
    }
}
