/*
 * Handles the server's reply to a login request: the text is parsed into a User, and a parse
 * failure, server failure or null user ends in a login-failed message. On success it stores the
 * user globally, saves the login key to Config, saves the account, then closes the progress dialog
 * and lets the activity complete the login.
 */
package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.core.error.U17ServerFail;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.common.parser.UserJsonParser;
import com.u17.phone.model.User;

import org.json.JSONException;

/**
 * 服务器登录的结果：成功时保存用户、登录key和账号，回到上一页；失败时提示
 */
class AccountLoginListener implements VisitorListener<String> {

	final U17LoginActivity activity;

	AccountLoginListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		// Drops replies that arrive after the screen began finishing, so nothing touches a closing
		// activity.
		if (activity.isFinishing()) {
			return;
		}
		User user;
		try {
			user = new UserJsonParser().parser(data);
		} catch (U17ServerFail e) {
			// Uses the server's own message when it has one, else a generic failure text.
			U17LoginActivity.postLoginMessage(activity, TextUtils.isEmpty(e.getMessage()) ? "登录失败" : e.getMessage());
			return;
		} catch (JSONException e) {
			U17LoginActivity.postLoginMessage(activity, "登录失败");
			return;
		}
		if (user == null) {
			U17LoginActivity.postLoginMessage(activity, "登录失败");
			return;
		}
		U17Comic.setUser(user);
		Config.getInstance().setLoginKey(user.getLoginKey());
		// The key is saved before handleLogin so URLs built afterwards by NetAccessURL.common
		// carry it.
		Config.getInstance().saveConfig(activity);
		U17LoginActivity.saveAccount(activity);
		activity.dismissProgressDialog();
		activity.handleLogin();
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			U17LoginActivity.postLoginMessage(activity, TextUtils.isEmpty(description) ? "登录失败" : description);
		}
	}
}
