/*
 * Flips isU17Account, titles the screen for the new mode and labels the button with the other
 * mode.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 这个按钮在两种账号之间切换：盛大通行证时切到示例站账号，示例站账号时切回盛大通行证
 */
class QqLoginClickListener implements View.OnClickListener {

	private final U17LoginActivity activity;

	QqLoginClickListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isU17Account = !activity.isU17Account;
		if (activity.isU17Account) {
			activity.topBar.setTitle("示例站登录");
			activity.qqLoginButton.setText("盛大通行证登录");
		} else {
			activity.topBar.setTitle("盛大通行证登录");
			activity.qqLoginButton.setText("示例站登录");
		}
		// Refilled after the flag changes, so the fields match the newly chosen account type.
		activity.fillSavedAccount();
	}
}
