/*
 * Passes the click to the login page's confirmation request; nothing is sent from here.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 用本机手机号登录盛大通行证：先确认手机号
 */
class SdoAutoLoginClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    SdoAutoLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSdoConfirmRequested();
    }
}
