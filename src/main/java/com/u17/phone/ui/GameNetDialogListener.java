/*
 * The dialog closes for every button, and only the positive one calls onDownloadButtonAction, so
 * cancelling starts nothing.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

/** 移动网络下载提示：选"继续下载"时执行下载按钮的动作 */
class GameNetDialogListener implements DialogInterface.OnClickListener {

    private final GameDetailActivity activity;

    GameNetDialogListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.onDownloadButtonAction();
        }
    }
}
