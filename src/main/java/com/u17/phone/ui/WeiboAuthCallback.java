/*
 * Takes the Weibo SDK authorization result for ContactUsActivity. A token parsed from the returned
 * bundle is used only if it is non-null and its session is valid. Such a token is set on the
 * activity, saved and confirmed with a toast. An invalid token, an SDK exception or a cancel only
 * shows a toast, and any earlier token stays.
 */
package com.u17.phone.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 联系我们页面的微博授权结果：成功时保存token
 */
class WeiboAuthCallback implements WeiboAuthListener {

    private final ContactUsActivity activity;

    WeiboAuthCallback(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (token != null && token.isSessionValid()) {
            activity.accessToken = token;
            activity.saveToken(token);
            activity.showToast("授权成功");
        } else {
            activity.showToast("授权失败");
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        activity.showToast("授权失败");
    }

    @Override
    public void onCancel() {
        activity.showToast("取消授权");
    }
}
