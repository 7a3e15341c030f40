/*
 * Handles the response of a user-data refresh: a positive code with non-empty JSON is parsed into
 * a User, which becomes the current user and is then saved.
 */
package com.u17.phone;

import android.text.TextUtils;

import com.u17.phone.common.parser.UserJsonParser;
import com.u17.phone.model.User;

/**
 * 刷新登录用户数据的结果：成功时替换当前用户并保存；keepCache 为false时同时清除动态数据
 */
class RefreshResultCallback implements U17Comic.ResultCallback {

    private final U17Comic app;
    private final boolean keepCache;

    RefreshResultCallback(U17Comic app, boolean keepCache) {
        this.app = app;
        this.keepCache = keepCache;
    }

    @Override
    public void onResult(int code, String data) {
        // Failures from ResultListener arrive with a code of zero or less, so they are ignored
        // here and the current user is kept.
        if (code <= 0 || TextUtils.isEmpty(data)) {
            return;
        }
        try {
            User user = new UserJsonParser().parser(data);
            if (user != null) {
                // The second flag is the inverse of keepCache, e.g. keepCache=false passes true.
                U17Comic.setCurrentUser(user, !keepCache);
                app.saveUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
