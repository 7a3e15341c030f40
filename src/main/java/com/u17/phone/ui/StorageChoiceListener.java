/*
 * Saves the same storage setting as the settings page, but from the download screen. Item 0 or 1
 * updates the setting, and a toast names the place chosen.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

import com.u17.phone.AppSettings;

/**
 * 下载选择页选择存放位置：0 手机内存，1 外置SD卡
 */
class StorageChoiceListener implements DialogInterface.OnClickListener {

    private final DownloadSelectActivity activity;

    StorageChoiceListener(DownloadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other index only closes the dialog.
        if (which == 0 || which == 1) {
            AppSettings.getInstance().setInternalStorage(which == 0);
            activity.showToast(which == 0 ? "漫画将存放在手机内存" : "漫画将存放在外置SD卡");
        }
    }
}
