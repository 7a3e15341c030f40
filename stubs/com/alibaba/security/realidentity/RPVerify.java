// Stand-in for Alibaba real-person verification (com.alibaba.security.realidentity.RPVerify). No verification
// service or camera check is available: every verification ends as not verified (AUDIT_NOT).
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {

    /** The SDK's code for "verification could not start". */
    public static final String CODE_NOT_STARTED = "-1";

    private RPVerify() {
    }

    public static void init(Context context) {
    }

    public static void start(Context context, String token, final RPEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_STARTED, "实人认证服务不可用");
            }
        });
    }
}
