/*
 * Shows the next view of the login switcher and then the SDO popup; each click moves the switcher
 * one step.
 */
package com.u17.phone.ui;

import android.view.View;

/**
 * 在普通登录与盛大通行证登录之间切换
 */
class SdoMethodClickListener implements View.OnClickListener {

    private final LoginActivity activity;

    SdoMethodClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loginViewSwitcher.showNext();
        activity.showSdoPopup();
    }
}
