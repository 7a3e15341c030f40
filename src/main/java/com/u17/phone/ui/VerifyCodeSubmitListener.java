/*
 * Handles the confirm button of LoginActivity's image-code dialog. The dialog is closed, then
 * SdoCodeLogin.relogin is called with the stored session id and the value SdoCodeLogin.join builds
 * from the text field.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提交登录的图片验证码
 */
class VerifyCodeSubmitListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;
    private final EditText edit;
    private final String sessionId;

    VerifyCodeSubmitListener(LoginActivity activity, EditText edit, String sessionId) {
        this.activity = activity;
        this.edit = edit;
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdoCodeLogin.relogin(activity, false, sessionId, SdoCodeLogin.join(edit));
    }
}
