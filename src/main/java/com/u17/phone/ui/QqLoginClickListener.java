/*
 * Starts QQ login and sends the result to the activity's QQ listener, after showing a progress
 * dialog.
 */
package com.u17.phone.ui;

import android.view.View;

import com.tencent.tauth.Tencent;

/**
 * 用QQ登录
 */
class QqLoginClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    QqLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The Tencent client is created on the first click and stored on the activity, so later
        // clicks reuse the same client.
        if (activity.tencent == null) {
            activity.tencent = Tencent.createInstance(LoginActivity.QQ_APP_ID, activity.getApplicationContext());
        }
        activity.showProgressDialog("QQ登录", "正在从QQ登录");
        activity.tencent.login(activity, "all", activity.new QqLoginListener());
    }
}
