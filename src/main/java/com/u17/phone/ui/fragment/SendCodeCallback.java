/*
 * Result of sending the SMS code. Success restarts the countdown through resetTime and tells the
 * user to check their messages. Failure shows the server message, or a default text, and
 * re-enables the button.
 */
package com.u17.phone.ui.fragment;

import android.text.TextUtils;

import com.u17.phone.U17Comic;

/**
 * 短信验证码的发送结果：成功时开始倒计时，失败时提示并可以重新获取
 */
class SendCodeCallback implements U17Comic.ResultCallback {

    private final PhoneRegistFragment fragment;

    SendCodeCallback(PhoneRegistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String data) {
        if (!fragment.isBaseActivityReady()) {
            return;
        }
        // Only a positive code counts as sent.
        if (code > 0) {
            fragment.resetTime();
            fragment.getBaseActivity().showToast("验证码已发送，请注意查收短信");
        } else {
            // Re-enabled so the user can request a code again right away.
            fragment.btnConfirm.setEnabled(true);
            fragment.getBaseActivity().showToast(TextUtils.isEmpty(data) ? "验证码发送失败" : data);
        }
    }
}
