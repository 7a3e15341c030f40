/*
 * Reacts to the WeChat login button. With no API object, or WeChat not installed, it asks the user
 * to install it; otherwise it only shows a toast asking the user to confirm in WeChat.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 用微信登录：没有安装微信时提示
 */
class WeixinLoginClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    WeixinLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.weixinApi == null || !activity.weixinApi.isWXAppInstalled()) {
            activity.showToast("请先安装微信");
        } else {
            activity.showToast("请在微信中确认登录");
        }
    }
}
