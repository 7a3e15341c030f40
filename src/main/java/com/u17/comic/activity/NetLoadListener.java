/*
 * Parses the comic detail response into a ComicDetail. On success it stores it on the activity,
 * caches it, binds it and selects a tab; any failure goes through onLoadFailed.
 */
package com.u17.comic.activity;

import android.text.TextUtils;
import android.view.View;

import com.u17.comic.JsonUtils;
import com.u17.comic.R;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.JsonResult;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网络读取漫画详情：成功后存入缓存并显示；失败时未显示过详情则进度区域提示可点击重试，
 * openErrorInfo为true时另外提示错误信息
 */
class NetLoadListener implements VisitorListener<String> {

	private final ComicInfoActivity activity;
	private final boolean openErrorInfo;

	NetLoadListener(ComicInfoActivity activity, boolean openErrorInfo) {
		this.activity = activity;
		this.openErrorInfo = openErrorInfo;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		ComicDetail detail = null;
		String message = null;
		// JSON and runtime errors both leave detail null, so they take the same failure path as a
		// server refusal.
		try {
			JSONArray json = JsonUtils.toJsonArray(data);
			JsonResult result = JsonUtils.parseJsonResult(json);
			if (result.getSuccess()) {
				detail = JsonUtils.parseComicInfoData(json, activity.comicId);
			} else {
				message = result.getMessage();
			}
		} catch (JSONException e) {
			detail = null;
		} catch (RuntimeException e) {
			detail = null;
		}
		if (detail == null) {
			// The server message is preferred; a parse failure or an empty message uses the
			// generic text.
			onLoadFailed(TextUtils.isEmpty(message) ? "漫画详情加载失败" : message);
			return;
		}
		activity.comicDetail = detail;
		activity.saveComicInfoData(detail);
		activity.bindComicDetail();
		// A selectedTabId of 0 means no tab was chosen yet, so the index tab is shown; otherwise
		// the earlier choice is restored.
		activity.selectTab(activity.selectedTabId == 0 ? R.id.comic_info_index : activity.selectedTabId);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			onLoadFailed(TextUtils.isEmpty(description) ? "网络错误" : description);
		}
	}

	private void onLoadFailed(String message) {
		// When details are already shown, the error only hides the progress bar; otherwise the bar
		// shows a retry prompt.
		if (activity.dataLoaded) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			activity.progressBar.setProgressLoadError(message, "点击重试");
		}
		// The toast is extra and only for callers that asked for visible errors.
		if (openErrorInfo) {
			activity.displayToast(message);
		}
	}
}
