/*
 * Dialog handler for the four-field code step of login. The dialog closes before the request
 * starts, then the fields are combined by SdoCodeLogin.join and sent with the session id to
 * SdoCodeLogin.relogin with the flag false, unlike the three-field handler, which passes true.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提交密宝上指定位置的数字
 */
class EkeySubmitListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;
    private final EditText[] edits;
    private final String sessionId;

    EkeySubmitListener(LoginActivity activity, EditText et1, EditText et2, EditText et3, EditText et4,
                       String sessionId) {
        this.activity = activity;
        this.edits = new EditText[]{et1, et2, et3, et4};
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdoCodeLogin.relogin(activity, false, sessionId, SdoCodeLogin.join(edits));
    }
}
