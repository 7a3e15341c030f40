/*
 * Click handler for the clear-cache confirmation dialog. The dialog always closes, and only the
 * positive button starts the activity's ClearCacheTask, with CLEAR_CACHE_TAG passed both to the
 * constructor and to execute.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;

/**
 * 设置页确认清空缓存
 */
class ClearCacheListener implements DialogInterface.OnClickListener {

    private final SoftSettingActivity activity;

    ClearCacheListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.new ClearCacheTask(SoftSettingActivity.CLEAR_CACHE_TAG).execute(SoftSettingActivity.CLEAR_CACHE_TAG);
        }
    }
}
