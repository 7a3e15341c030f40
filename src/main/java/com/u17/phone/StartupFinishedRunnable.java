/*
 * Marks startup loading as finished by setting the app's isLoaded flag, then tells the current
 * activity, if there is one, that the load state changed.
 */
package com.u17.phone;

import com.u17.phone.ui.BaseActivity;

/**
 * 启动任务完成：记为已加载并通知当前页面
 */
class StartupFinishedRunnable implements Runnable {

    private final U17Comic app;

    StartupFinishedRunnable(U17Comic app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Set before notifying, so an activity that reads isLoaded in onLoadStateChanged already
        // sees true.
        app.isLoaded = true;
        BaseActivity activity = app.getCurrentActivity();
        if (activity != null) {
            activity.onLoadStateChanged();
        }
    }
}
