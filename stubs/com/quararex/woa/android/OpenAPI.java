// Stand-in for the Shanda (woa) account SDK (com.quararex.woa.android.OpenAPI). No Shanda login server is
// reachable: every password login fails with an error code and no session.
package com.quararex.woa.android;

import android.app.Activity;
import android.content.Context;

import com.quararex.woa.android.callback.PwdLoginCallBack;

public class OpenAPI {

    /** The SDK's code for "service not reachable". */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private OpenAPI() {
    }

    public static void init(Context context) {
    }

    public static void pwdLogin(PwdLoginCallBack callBack, String username, String password, boolean autoLogin,
            boolean useEcard, Activity activity, String extra) {
        if (callBack != null) {
            callBack.callBack(ERROR_SERVICE_UNAVAILABLE, "登录服务不可用", null);
        }
    }
}
