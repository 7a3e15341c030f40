/*
 * Handles the reply of an update check started from the more page. It closes the progress dialog,
 * parses the reply into a Version, and opens the update screen when the version has an APK URL.
 * Otherwise it reports that the app is up to date. On error it shows the description or a default
 * message.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.u17.comic.activity.UpdateActivity;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;
import com.u17.phone.model.Version;

/**
 * 检查更新的结果：有新版本（data为版本信息，带下载地址）时打开更新界面，否则提示已是最新版本
 */
class UpdateCheckListener implements VisitorListener<String> {

	private final MoreFragment fragment;

	UpdateCheckListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.dismissProgressDialog();
		Version version = null;
		try {
			// Empty text, malformed JSON, or a data field that is not a JSON object all leave
			// version null. Gson parse failures are runtime exceptions and are caught below.
			JsonResult result = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, JsonResult.class);
			if (result != null && result.getData() != null && result.getData().isJsonObject()) {
				version = new Gson().fromJson(result.getData(), Version.class);
			}
		} catch (RuntimeException e) {
			version = null;
		}
		// A version without an APK URL counts as no update, so the user gets the up-to-date toast.
		if (version != null && !TextUtils.isEmpty(version.getApkUrl())) {
			Intent intent = new Intent(fragment.getActivity(), UpdateActivity.class);
			intent.putExtra("version", version);
			// isManual true is passed to the update screen along with the parsed Version.
			intent.putExtra("isManual", true);
			fragment.startActivity(intent);
		} else {
			Toast.makeText(fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.dismissProgressDialog();
			Toast.makeText(fragment.getActivity(), TextUtils.isEmpty(description) ? "检查更新失败" : description,
					Toast.LENGTH_SHORT).show();
		}
	}
}
