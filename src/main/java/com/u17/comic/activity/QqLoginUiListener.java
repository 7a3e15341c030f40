/*
 * Callback from QQ authorization. Errors, cancel, and an empty or non-object response post a
 * message. A usable response stores openid, token and nickname and starts the server login.
 */
package com.u17.comic.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * qq授权的结果：取得openid和token后登录服务器
 */
class QqLoginUiListener implements IUiListener {

	private final U17LoginActivity activity;

	QqLoginUiListener(U17LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		if (!(response instanceof JSONObject) || ((JSONObject) response).length() == 0) {
			U17LoginActivity.postLoginMessage(activity, "QQ登录失败");
			return;
		}
		JSONObject json = (JSONObject) response;
		// Missing keys become null rather than empty strings because of the null fallback.
		activity.qqOpenId = json.optString("openid", null);
		activity.qqToken = json.optString("access_token", null);
		activity.qqNickname = json.optString("nickname", null);
		// The progress dialog is shown before the server call starts.
		activity.showProgressDialog("登录", "正在登录...");
		U17LoginActivity.loginQqServer(activity);
	}

	@Override
	public void onError(UiError error) {
		U17LoginActivity.postLoginMessage(activity, "QQ登录失败");
	}

	@Override
	public void onCancel() {
		U17LoginActivity.postLoginMessage(activity, "QQ登录取消");
	}
}
