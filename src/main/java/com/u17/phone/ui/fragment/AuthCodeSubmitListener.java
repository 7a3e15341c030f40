/*
 * Dialog button handler that reads the typed verification code and calls userRegist on the
 * registration fragment with it.
 */
package com.u17.phone.ui.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 帐号注册页输入了验证码：带上它重新注册
 */
class AuthCodeSubmitListener implements DialogInterface.OnClickListener {

    private final U17RegistFragment fragment;
    private final EditText editText;

    AuthCodeSubmitListener(U17RegistFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog first, so it closes even when the fragment is no longer usable.
        dialog.dismiss();
        if (fragment.isBaseActivityReady()) {
            // Surrounding whitespace is trimmed from the code before it is sent.
            fragment.userRegist(editText.getText().toString().trim());
        }
    }
}
