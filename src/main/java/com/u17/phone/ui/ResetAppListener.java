/*
 * On confirm, marks a reset as pending in the settings and then starts the clear-cache task tagged
 * for a reset. Other buttons only close the dialog.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

import com.u17.phone.AppSettings;

/**
 * 设置页确认重置应用
 */
class ResetAppListener implements DialogInterface.OnClickListener {

    private final SoftSettingActivity activity;

    ResetAppListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The flag is set before the task starts, so it is already stored while clearing runs.
            AppSettings.getInstance().setResetPending(true);
            activity.new ClearCacheTask(SoftSettingActivity.RESET_APP_TAG).execute(SoftSettingActivity.RESET_APP_TAG);
        }
    }
}
