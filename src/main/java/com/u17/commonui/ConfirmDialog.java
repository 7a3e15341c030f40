/*
 * A LoginDialog built from the same four texts, in which setOnConfirmListener is another name for
 * setOnButtonClickListener. The listener is called before the dialog dismisses itself.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 底部弹出的确认对话框(如未登录时提示登录)，同 LoginDialog。
 * 监听收到的 which 是被点击按钮的 view id(R.id.tvEnter / R.id.tvCancel)。
 */
public class ConfirmDialog extends LoginDialog {

    public ConfirmDialog(Context context, String statusText, String enterText, String cancelText, String tipText) {
        super(context, statusText, enterText, cancelText, tipText);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        setOnButtonClickListener(listener);
    }
}
