/*
 * Closes the phone number dialog and passes the trimmed number from the captured field to the
 * login page. The pressed button is not checked.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提交本机手机号，检查它是否绑定了盛大通行证
 */
class SdoConfirmSubmitListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;
    private final EditText edit;

    SdoConfirmSubmitListener(LoginActivity activity, EditText edit) {
        this.activity = activity;
        this.edit = edit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.submitMobileNumber(edit.getText().toString().trim());
    }
}
