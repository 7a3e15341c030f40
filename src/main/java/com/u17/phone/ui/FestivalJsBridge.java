/*
 * JavaScript bridge whose login method runs off the UI thread, so it posts to the UI thread before
 * starting an activity. It sets pendingLoad for the activity to act on when the REQUEST_LOGIN
 * result comes back.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 节日活动网页调用的接口（名为 "adr"）：打开登录页，登录后网页地址带上 key
 */
class FestivalJsBridge {

    private final HtmlFestivalActivity activity;

    FestivalJsBridge(HtmlFestivalActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.pendingLoad = true;
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class),
                            HtmlFestivalActivity.REQUEST_LOGIN);
                }
            }
        });
    }
}
