/*
 * Posted after a delay to show the launch page, and does nothing if the activity is already
 * finishing.
 */
package com.u17.phone.ui;

/**
 * 延时后显示启动页（欢迎页或广告）
 */
class AdDelayRunnable implements Runnable {

    private final FirstActivity activity;

    AdDelayRunnable(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showLaunchPage();
        }
    }
}
