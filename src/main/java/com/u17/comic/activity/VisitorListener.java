/*
 * Base callback for JSON requests made from an activity. onCompelete passes the text to preceed,
 * and onError shows the message; both end in onVisitFinish. Subclasses override these two methods.
 * The url and param passed from these callbacks are null.
 */
package com.u17.comic.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.u17.core.visit.Visitor;
import com.u17.phone.model.JsonResult;

import java.util.HashMap;

/**
 * 界面上的json访问回调：结果文本交给preceed，完成或出错后都调用onVisitFinish（多用于关闭进度框）。
 * 默认的preceed在服务器返回失败时提示它的消息，出错时提示错误信息。
 */
public class VisitorListener implements Visitor.SimpleVisitorListener<Object> {

	protected final Activity activity;

	public VisitorListener(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 处理返回的json文本
	 */
	public void preceed(String url, String data) {
		JsonResult result = getResultFromGson(data);
		// Only a parsed result that reports failure and carries a non-empty message is shown.
		// Empty data parses to null and shows nothing.
		if (result != null && !result.getSuccess() && !TextUtils.isEmpty(result.getMessage())) {
			showMessage(result.getMessage());
		}
	}

	/**
	 * 访问结束（成功或失败）
	 */
	public void onVisitFinish(String url, HashMap<String, String> param) {
	}

	public JsonResult getResultFromGson(String data) {
		// Null or empty text returns null without calling Gson.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return new Gson().fromJson(data, JsonResult.class);
	}

	@Override
	public void onCompelete(Object tag, Object result) {
		// Callbacks that arrive after the activity starts finishing are dropped entirely,
		// including onVisitFinish.
		if (activity.isFinishing()) {
			return;
		}
		// The finally block makes onVisitFinish run even when preceed throws, for example on a
		// failed String cast or malformed JSON.
		try {
			preceed(null, (String) result);
		} finally {
			onVisitFinish(null, null);
		}
	}

	@Override
	public void onError(Object tag, int errorCode, String message) {
		if (activity.isFinishing()) {
			return;
		}
		// An empty error message shows no toast, but onVisitFinish still runs.
		if (!TextUtils.isEmpty(message)) {
			showMessage(message);
		}
		onVisitFinish(null, null);
	}

	private void showMessage(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
