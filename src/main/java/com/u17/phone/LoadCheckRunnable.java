/*
 * Polls the app's isLoaded flag: once it is set, the current activity is told the load state
 * changed; otherwise the app is asked to schedule another check.
 */
package com.u17.phone;

import com.u17.phone.ui.BaseActivity;

/**
 * 检查启动时的加载是否完成：完成时通知当前页面，否则稍后再查
 */
class LoadCheckRunnable implements Runnable {

    private final U17Comic app;

    LoadCheckRunnable(U17Comic app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (app.isLoaded) {
            BaseActivity activity = app.getCurrentActivity();
            // If no activity is current, the notification is dropped and no further check is
            // scheduled.
            if (activity != null) {
                activity.onLoadStateChanged();
            }
        } else {
            app.scheduleLoadCheck();
        }
    }
}
