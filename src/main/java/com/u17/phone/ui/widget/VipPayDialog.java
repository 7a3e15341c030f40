/*
 * A ConfirmDialog that offers VIP. A monthly-price line is appended to the message when the price
 * is positive, the positive button dismisses the dialog and calls the pay listener, and the
 * negative button appears only when its text is non-empty.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.u17.phone.model.VipCalculate;

/**
 * VIP章节的提示：显示VIP每月的价格，点击按钮去开通VIP
 */
public class VipPayDialog extends ConfirmDialog {

    public VipPayDialog(Context context, String title, String message, String positiveText, String negativeText,
                        VipCalculate vipInfo, final View.OnClickListener payClickListener) {
        super(context, title, buildMessage(message, vipInfo), null, null);
        setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener runs after the dismiss and receives a null View.
                dialog.dismiss();
                if (payClickListener != null) {
                    payClickListener.onClick(null);
                }
            }
        });
        if (negativeText != null && negativeText.length() > 0) {
            setNegativeButton(negativeText, null);
        }
    }

    private static String buildMessage(String message, VipCalculate vipInfo) {
        String text = message == null ? "" : message;
        if (vipInfo != null && vipInfo.getMoneyPerMon() > 0) {
            // Example: message A with a price of 15 gives A, a newline, then VIP会员每月15元; an empty
            // message gives only the price line.
            text = (text.length() == 0 ? "" : text + "\n") + "VIP会员每月" + vipInfo.getMoneyPerMon() + "元";
        }
        return text;
    }
}
