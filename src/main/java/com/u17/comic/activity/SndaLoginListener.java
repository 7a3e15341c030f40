/*
 * Callback for the passport password login: code 0 fetches user info with the session, other codes
 * post the message, and the challenge callbacks open an input dialog.
 */
package com.u17.comic.activity;

import com.quararex.woa.android.callback.PwdLoginCallBack;

/**
 * 盛大通行证登录的结果：成功后用会话向服务器取用户信息；需要密保卡、密宝或验证码时弹出输入框
 */
class SndaLoginListener implements PwdLoginCallBack {

	private final U17LoginActivity activity;

	SndaLoginListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callBack(int code, String message, String sessionId) {
		if (code == 0) {
			U17LoginActivity.fetchSndaUserInfo(activity, sessionId);
		} else {
			// A null message falls back to a generic failure text.
			U17LoginActivity.postLoginMessage(activity, message == null ? "登录失败" : message);
		}
	}

	@Override
	public void eCardCallBack(int code, String message, String sessionId, String[] labels) {
		// Each challenge closes the progress dialog before its input dialog opens; submitting that
		// dialog sends results back here.
		activity.dismissProgressDialog();
		U17LoginActivity.showSecurityCardDialog(activity, labels, sessionId);
	}

	@Override
	public void eKeyCallBack(int code, String message, String sessionId, String keyIndex) {
		activity.dismissProgressDialog();
		U17LoginActivity.showSecurityTokenDialog(activity, keyIndex, sessionId);
	}

	@Override
	public void verifyCodeCallBack(int code, String message, String sessionId, String imgUrl) {
		activity.dismissProgressDialog();
		U17LoginActivity.showCaptchaDialog(activity, sessionId, imgUrl);
	}
}
