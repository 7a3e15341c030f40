/*
 * Saves the storage choice from the settings dialog, with item 0 meaning phone memory, then
 * updates the download path shown on the page.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

import com.u17.phone.AppSettings;

/**
 * 设置页选择漫画存放位置：0 手机内存，1 外置SD卡
 */
class StorageCardChoiceListener implements DialogInterface.OnClickListener {

    private final SoftSettingActivity activity;

    StorageCardChoiceListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Other indexes close the dialog without changing the setting.
        if (which == 0 || which == 1) {
            AppSettings.getInstance().setInternalStorage(which == 0);
            activity.updateDownloadPathText();
        }
    }
}
