/*
 * Always dismisses the dialog. Only for the positive button and a ready activity does it start the
 * fragment's ClearHistoryTask, an inner class that is created on this fragment instance.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.content.DialogInterface;

/**
 * 确认清空阅读记录
 */
class ClearHistoryDialogListener implements DialogInterface.OnClickListener {

    private final ReadHistoryFragment fragment;

    ClearHistoryDialogListener(ReadHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.isBaseActivityReady()) {
            fragment.new ClearHistoryTask().execute();
        }
    }
}
