/*
 * Sets passport mode outright, unlike the toggle, updates the title and switch button, then
 * refills the saved account for that mode.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 切换为盛大通行证登录
 */
class SdoLoginClickListener implements View.OnClickListener {

	private final U17LoginActivity activity;

	SdoLoginClickListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isU17Account = false;
		activity.topBar.setTitle("盛大通行证登录");
		activity.qqLoginButton.setText("示例站登录");
		activity.fillSavedAccount();
	}
}
