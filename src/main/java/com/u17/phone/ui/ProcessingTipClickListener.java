/*
 * Whichever button is pressed, the tip dialog closes and then the confirmation page finishes,
 * returning to the previous screen.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

/**
 * 办理提示已读：关闭提示并回到上一页
 */
class ProcessingTipClickListener implements DialogInterface.OnClickListener {

    private final PhoneExchangeSureActivity activity;

    ProcessingTipClickListener(PhoneExchangeSureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
