/*
 * Dismisses the given download prompt when its cancel control is clicked and does nothing else.
 */
package com.u17.phone.ui.widget;

import android.app.AlertDialog;
import android.view.View;

/**
 * 不下载专属表情：关闭对话框
 */
class DownloadCancelListener implements View.OnClickListener {

    private final AlertDialog dialog;

    DownloadCancelListener(InputWidget widget, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
