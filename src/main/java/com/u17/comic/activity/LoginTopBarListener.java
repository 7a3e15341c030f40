/*
 * The left button closes the login screen.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 顶栏左键返回；右键登录
 */
class LoginTopBarListener implements TopBar.OnTopBarClickListener {

	private final U17LoginActivity activity;

	LoginTopBarListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}

	@Override
	public void onClickRightButton() {
		// Reuses the login button's handler; null is passed because that onClick never reads its
		// view.
		new LoginClickListener(activity).onClick(null);
	}
}
