package com.u17.commonui;

import android.content.Context;

/**
 * 底部弹出的提示对话框：提示内容、确定/取消按钮和附加说明，同 LoginDialog。
 * 点击按钮时 setOnButtonClickListener 的监听收到的 which 是按钮的 view id(R.id.tvEnter / R.id.tvCancel)。
 */
public class U17DialogBottomBase extends LoginDialog {

    public U17DialogBottomBase(Context context, String statusText, String enterText, String cancelText, String tipText) {
        super(context, statusText, enterText, cancelText, tipText);
    }
}
