package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 妖气币购买章节的结果：成功后重新读取用户信息（并刷新漫画），失败时提示服务器的消息
 */
class BuyCoinVisitorListener implements VisitorListener<String> {

	private final AuthorityReadActivity activity;

	BuyCoinVisitorListener(AuthorityReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		JsonResult result = JsonUtils.readJsonResult(data);
		if (result != null && result.getSuccess()) {
			activity.refreshUserInfo(true);
		} else {
			String message = result == null ? null : result.getMessage();
			activity.displayToast(TextUtils.isEmpty(message) ? "购买失败" : message);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? "购买失败" : description);
		}
	}
}
