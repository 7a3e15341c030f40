/*
 * User info top bar. The left button closes the activity, and the right button asks
 * U17UserInfoActivity to show its logout dialog.
 */
package com.u17.comic.activity;

/**
 * 用户信息页标题栏：左键返回，右键退出登录（先确认）
 */
class UserInfoTopBarListener extends TopBarClickAdapter {

	private final U17UserInfoActivity activity;

	UserInfoTopBarListener(U17UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}

	@Override
	public void onClickRightButton() {
		U17UserInfoActivity.showLogoutDialog(activity);
	}
}
