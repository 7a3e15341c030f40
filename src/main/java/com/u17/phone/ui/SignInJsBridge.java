/*
 * Exposes login() to page JavaScript. Those calls arrive on a WebView background thread, so the
 * work is posted to the UI thread and opens login only if the page is not finishing.
 */
package com.u17.phone.ui;

import android.webkit.JavascriptInterface;

/**
 * 签到网页调用的接口（名为 "adr"）：未登录时打开登录页
 */
class SignInJsBridge {

    private final SignInActivity activity;

    SignInJsBridge(SignInActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.openLogin();
                }
            }
        });
    }
}
