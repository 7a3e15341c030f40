/*
 * Handles the reply to the phone number check. A positive code passes the data to the page's
 * auto-login handler. An empty failure goes to the shared auto-login error path, and any other
 * failure text is shown as a toast.
 */
package com.u17.phone.ui;

import android.text.TextUtils;

import com.u17.core.util.AppUtil;
import com.u17.phone.U17Comic;

/**
 * 手机号是否绑定了帐号：已绑定时提示登录结果，未绑定时提示未注册
 */
class MobileCheckCallback implements U17Comic.ResultCallback {

    private final LoginActivity activity;

    MobileCheckCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        // The dialog is dismissed before the finishing check, so it closes even when the page is
        // going away.
        activity.dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        if (code > 0) {
            activity.handleSdoAutoLogin(data);
        } else if (TextUtils.isEmpty(data)) {
            AppUtil.sdoAutoLoginError(activity);
        } else {
            activity.showToast(data);
        }
    }
}
