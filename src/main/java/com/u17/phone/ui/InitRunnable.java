/*
 * Runnable that calls the activity's onLoadStateChanged when run, unless the activity is already
 * finishing.
 */
package com.u17.phone.ui;

/**
 * 启动准备完成：显示欢迎页或广告
 */
class InitRunnable implements Runnable {

    private final FirstActivity activity;

    InitRunnable(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.onLoadStateChanged();
        }
    }
}
