package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 评分的结果：成功后关闭，失败时提示服务器的消息
 */
class ScoreCommitListener implements VisitorListener<String> {

	private final ScoreActivity activity;

	ScoreCommitListener(ScoreActivity activity) {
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
			activity.displayToast("评分成功");
			activity.finish();
		} else {
			String message = result == null ? null : result.getMessage();
			activity.displayToast(TextUtils.isEmpty(message) ? "评分失败" : message);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? "评分失败" : description);
		}
	}
}
