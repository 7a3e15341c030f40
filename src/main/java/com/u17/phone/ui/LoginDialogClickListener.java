/*
 * Closes the login page's prompt dialog whichever button is pressed, and does nothing else.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

/**
 * 登录页的提示对话框：关闭
 */
class LoginDialogClickListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;

    LoginDialogClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
