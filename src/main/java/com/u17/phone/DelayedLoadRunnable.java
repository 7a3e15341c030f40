/*
 * Runnable that, when run, asks the app to refresh the logged-in user's data, passing its
 * keepCache flag through unchanged.
 */
package com.u17.phone;

/**
 * 延时刷新登录用户的数据（见 U17Comic.postLoadDelayed）
 */
class DelayedLoadRunnable implements Runnable {

    private final U17Comic app;
    private final boolean keepCache;

    DelayedLoadRunnable(U17Comic app, boolean keepCache) {
        this.app = app;
        this.keepCache = keepCache;
    }

    @Override
    public void run() {
        app.refreshData(keepCache);
    }
}
