/*
 * Handles the SD card prompt. The positive choice opens internal storage settings and does not
 * continue startup. Any other choice continues with initMarketSetup.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * SD卡未挂载的提示：去设置，或忽略后继续启动
 */
class SdCardRemindCallback implements FirstActivity.ConfirmCallback {

    private final FirstActivity activity;

    SdCardRemindCallback(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        } else {
            activity.initMarketSetup();
        }
    }
}
