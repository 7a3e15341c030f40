/*
 * Runnable whose only action is dismissProgressDialog; it does not stop the cover load itself.
 */
package com.u17.phone.ui;

/**
 * 封面下载超时后关闭进度框
 */
class HideCoverRunnable implements Runnable {

    private final CoverActivity activity;

    HideCoverRunnable(CoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
    }
}
