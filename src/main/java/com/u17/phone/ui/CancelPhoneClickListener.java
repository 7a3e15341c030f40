/*
 * Dialog button handler that only dismisses the dialog, so the user stays on the page to correct
 * the number.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

/**
 * 号码不对：关闭对话框以便修改
 */
class CancelPhoneClickListener implements DialogInterface.OnClickListener {

    private final PhoneExchangeSureActivity activity;

    CancelPhoneClickListener(PhoneExchangeSureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
