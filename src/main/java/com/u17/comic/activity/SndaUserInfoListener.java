/*
 * Reuses AccountLoginListener unchanged for the server reply after passport login.
 */
package com.u17.comic.activity;

/**
 * 盛大登录后服务器返回的用户信息（处理同账号登录）
 */
class SndaUserInfoListener extends AccountLoginListener {

	SndaUserInfoListener(U17LoginActivity activity) {
		super(activity);
	}
}
