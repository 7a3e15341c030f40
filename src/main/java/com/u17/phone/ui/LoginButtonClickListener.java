/*
 * Login button handler. It checks the two fields, saves the account to AppSettings, stores the
 * credentials on the activity, and starts the SDO_LOGIN_TYPE login with its dialog title and
 * message.
 */
package com.u17.phone.ui;

import android.text.TextUtils;
import android.view.View;

import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;

/**
 * 用帐号、密码登录（帐号为盛大通行证）
 */
class LoginButtonClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every space is removed, not only the outer ones, so "ab c" becomes "abc" before the
        // empty check.
        String username = activity.usernameEdit.getText().toString().trim().replace(" ", "");
        String password = activity.passwordEdit.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(username)) {
            activity.showToast("请填写用户名");
        } else if (TextUtils.isEmpty(password)) {
            activity.showToast("请填写密码");
        } else {
            ContextUtil.closeInputWindow(activity);
            AppSettings.getInstance().saveAccount(username, 0, password);
            activity.sdoUsername = username;
            activity.sdoPassword = password;
            activity.beginLoginForType(LoginActivity.SDO_LOGIN_TYPE, "登录", "正在登录...");
        }
    }
}
