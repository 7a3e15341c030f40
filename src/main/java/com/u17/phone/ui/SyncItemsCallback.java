/*
 * Continues LoginActivity's flow after the previous user's synced favourites were stored:
 * startSyncLogin is called whether that step succeeded or was cancelled.
 */
package com.u17.phone.ui;

/**
 * 登录前已暂存上一用户同步过的收藏：开始按所选方式登录
 */
class SyncItemsCallback implements LoginActivity.LoginResultCallback {

    private final LoginActivity activity;

    SyncItemsCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSucceeded() {
        activity.startSyncLogin();
    }

    @Override
    public void onLoginCancelled() {
        activity.startSyncLogin();
    }
}
