/*
 * Positive button of the login prompt, inheriting the activity field from ComicInfoDialogListener
 * and opening the login screen for a result.
 */
package com.u17.comic.activity;

import android.content.Intent;

/**
 * 登录提示的确定：打开登录页（请求码10001，登录成功后刷新漫画数据）
 */
class LoginRemindListener extends AuthorityReadActivity.ComicInfoDialogListener {

	LoginRemindListener(AuthorityReadActivity activity) {
		super(activity);
	}

	@Override
	public void onPositiveButtonClick() {
		activity.startActivityForResult(new Intent(activity, U17LoginActivity.class), 10001);
	}
}
