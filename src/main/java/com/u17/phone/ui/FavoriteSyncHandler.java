/*
 * Handler that waits for the favourite sync outcome after login. Both outcome codes end the same
 * way, by closing the progress dialog and calling finishLoginFlow. Other messages, and any message
 * after the activity finishes, are ignored.
 */
package com.u17.phone.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 登录后收藏同步的消息：同步结束（成功1011或失败1010）时完成登录
 */
class FavoriteSyncHandler extends Handler {

    private final LoginActivity activity;

    FavoriteSyncHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1011 || msg.what == 1010) {
            activity.dismissProgressDialog();
            activity.finishLoginFlow();
        }
    }
}
