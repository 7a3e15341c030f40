package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 投月票的结果：成功后关闭，失败时提示服务器的消息
 */
class TicketCastListener implements VisitorListener<String> {

	private final TicketActivity activity;

	TicketCastListener(TicketActivity activity) {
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
			activity.displayToast("投票成功");
			activity.finish();
		} else {
			String message = result == null ? null : result.getMessage();
			activity.displayToast(TextUtils.isEmpty(message) ? "投票失败" : message);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? "投票失败" : description);
		}
	}
}
