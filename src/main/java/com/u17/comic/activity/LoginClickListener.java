/*
 * Reads the trimmed username and password and refuses empty ones with a toast. It then saves both
 * on the activity and logs in by the site or passport path, as isU17Account selects.
 */
package com.u17.comic.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * 登录按钮：记下账号密码，示例站账号向服务器登录，盛大账号经通行证登录
 */
class LoginClickListener implements View.OnClickListener {

	private final U17LoginActivity activity;

	LoginClickListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String username = activity.usernameEditText.getText().toString().trim();
		String password = activity.passportEditText.getText().toString().trim();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			activity.displayToast("请输入用户名和密码");
			return;
		}
		// These saved values are reused by the security code dialogs when they re-send the
		// passport login.
		activity.savedUsername = username;
		activity.savedPassport = password;
		if (activity.isU17Account) {
			U17LoginActivity.loginByAccount(activity, username, password);
		} else {
			U17LoginActivity.loginSnda(activity, username, password);
		}
	}
}
