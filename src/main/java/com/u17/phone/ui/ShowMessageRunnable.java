/*
 * Shows the stored message as a toast when run, unless the login page is finishing; the caller
 * decides which thread runs it.
 */
package com.u17.phone.ui;

/**
 * 在主线程显示一条提示
 */
class ShowMessageRunnable implements Runnable {

    private final LoginActivity activity;
    private final String message;

    ShowMessageRunnable(LoginActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showToast(message);
        }
    }
}
