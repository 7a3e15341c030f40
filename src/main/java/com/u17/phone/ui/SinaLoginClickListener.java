/*
 * Starts Weibo SSO authorization and sends the result to the activity's Weibo listener.
 */
package com.u17.phone.ui;

import android.view.View;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.u17.phone.AppSettings;

/**
 * 用新浪微博登录
 */
class SinaLoginClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    SinaLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the handler is null-checked. The auth info and handler are built together on the
        // first click, so later clicks reuse the same pair.
        if (activity.sinaSsoHandler == null) {
            activity.sinaAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", AppSettings.WEIBO_REDIRECT_URL, "all");
            activity.sinaSsoHandler = new SsoHandler(activity, activity.sinaAuthInfo);
        }
        activity.sinaSsoHandler.authorize(activity.new WeiboLoginListener());
    }
}
