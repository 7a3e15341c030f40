// Stand-in for the Weibo SDK's sign-in flow (com.sina.weibo.sdk.auth.sso.SsoHandler). No Weibo client or web
// sign-in is reachable: a sign-in is reported as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    /** Hands a sign-in activity result on; none comes from Weibo here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
