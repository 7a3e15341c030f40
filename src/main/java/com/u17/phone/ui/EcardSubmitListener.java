/*
 * Dialog handler for the three-field code step of login. The dialog closes, then the fields are
 * combined by SdoCodeLogin.join and sent with the session id to SdoCodeLogin.relogin. The flag is
 * true here, while the four-field handler passes false.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 提交密保卡上指定位置的数字
 */
class EcardSubmitListener implements DialogInterface.OnClickListener {

    private final LoginActivity activity;
    private final EditText[] edits;
    private final String sessionId;

    EcardSubmitListener(LoginActivity activity, EditText et1, EditText et2, EditText et3, String sessionId) {
        this.activity = activity;
        this.edits = new EditText[]{et1, et2, et3};
        this.sessionId = sessionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdoCodeLogin.relogin(activity, true, sessionId, SdoCodeLogin.join(edits));
    }
}
