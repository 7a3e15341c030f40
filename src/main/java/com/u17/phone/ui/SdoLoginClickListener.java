/*
 * Passes the click to the login page's account-and-password submit.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 用盛大通行证的帐号、密码登录
 */
class SdoLoginClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    SdoLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitSdoLogin();
    }
}
