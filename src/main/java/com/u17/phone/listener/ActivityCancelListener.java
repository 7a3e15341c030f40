/*
 * Finishes the owning Activity when a dialog is cancelled, so backing out of the dialog also
 * leaves the screen.
 */
package com.u17.phone.listener;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框被取消时关闭所在的页面
 */
public class ActivityCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    public ActivityCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null activity is tolerated. Skipping an Activity that is already finishing avoids
        // calling finish a second time.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
