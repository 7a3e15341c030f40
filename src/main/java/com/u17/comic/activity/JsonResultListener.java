/*
 * Base callback for submit requests: both outcomes first drop the progress dialog, then a
 * successful JsonResult runs the subclass's onSuccess while a failure shows a toast.
 */
package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.comic.JsonUtils;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 提交类请求的结果：成功时交给onSuccess，失败时提示服务器的消息，没有消息时提示failText
 */
abstract class JsonResultListener implements VisitorListener<String> {

	private final BaseActivity activity;
	private final String failText;

	JsonResultListener(BaseActivity activity, String failText) {
		this.activity = activity;
		this.failText = failText;
	}

	/** 服务器返回成功 */
	protected abstract void onSuccess();

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		// Nothing is touched once the activity is finishing, not even the dialog.
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		JsonResult result = JsonUtils.readJsonResult(data);
		if (result != null && result.getSuccess()) {
			onSuccess();
		} else {
			// A null result or an empty server message falls back to failText.
			String message = result == null ? null : result.getMessage();
			activity.displayToast(TextUtils.isEmpty(message) ? failText : message);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? failText : description);
		}
	}
}
