/*
 * Reuses AccountLoginListener unchanged for the server reply after QQ authorization.
 */
package com.u17.comic.activity;

/**
 * qq授权后服务器返回的用户信息（处理同账号登录）
 */
class QqServerLoginListener extends AccountLoginListener {

	QqServerLoginListener(U17LoginActivity activity) {
		super(activity);
	}
}
