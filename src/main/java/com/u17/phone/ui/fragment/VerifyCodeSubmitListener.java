/*
 * Closes the picture-code dialog, then, if the registration fragment's activity is ready, asks
 * again for the SMS code with the typed code trimmed of spaces.
 */
package com.u17.phone.ui.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 手机注册页输入了图片验证码：带上它重新获取短信验证码
 */
class VerifyCodeSubmitListener implements DialogInterface.OnClickListener {

    private final PhoneRegistFragment fragment;
    private final EditText editText;

    VerifyCodeSubmitListener(PhoneRegistFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog closes even when the fragment is no longer ready.
        dialog.dismiss();
        if (fragment.isBaseActivityReady()) {
            fragment.getPhoneConfirmCode(editText.getText().toString().trim());
        }
    }
}
