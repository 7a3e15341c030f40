/*
 * Dialog click handler for confirming the phone number. The dialog closes first, and the order is
 * submitted with the stored number only when the listener was built with isOrder set to true.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

/**
 * 确认本机号码：办理时提交订单
 */
class ConfirmPhoneClickListener implements DialogInterface.OnClickListener {

    private final PhoneExchangeSureActivity activity;
    private final boolean isOrder;
    private final String phoneNum;

    ConfirmPhoneClickListener(PhoneExchangeSureActivity activity, boolean isOrder, String phoneNum) {
        this.activity = activity;
        this.isOrder = isOrder;
        this.phoneNum = phoneNum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (isOrder) {
            activity.submitOrder(phoneNum);
        }
    }
}
