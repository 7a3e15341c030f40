/*
 * Shared result handler for the login flows. A positive code whose data the user parser accepts is
 * saved as the logged-in user and starts a favourites sync. A non-positive code or unparsable data
 * ends the login and shows a toast.
 */
package com.u17.phone.ui;

import android.text.TextUtils;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.UserJsonParser;
import com.u17.phone.model.User;

/**
 * 各种登录方式的结果：成功时保存用户并同步收藏（同步结束后完成登录），失败时提示
 */
class LoginSuccessHandler implements U17Comic.ResultCallback {

    protected final LoginActivity activity;

    LoginSuccessHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        // Results that arrive while the page is closing are dropped, so nothing touches a dying
        // activity.
        if (activity.isFinishing()) {
            return;
        }
        User user = null;
        if (code > 0) {
            try {
                user = new UserJsonParser().parser(data);
            } catch (Exception e) {
                user = null;
            }
        }
        if (user == null) {
            activity.onLoginComplete();
            // A positive code that failed to parse shows the generic message. A non-positive code
            // shows the server's data text unless that text is empty.
            activity.showToast(code > 0 || TextUtils.isEmpty(data) ? "登录失败" : data);
            return;
        }
        // The user is stored on the activity, then persisted through the app singleton, before the
        // sync dialog replaces the login one.
        activity.saveLoginUser(user);
        U17Comic.getInstance().saveUser();
        activity.showProgressDialog("登录成功", "正在同步收藏...");
        activity.favoriteManager.synchroFavoriteData(activity);
    }
}
