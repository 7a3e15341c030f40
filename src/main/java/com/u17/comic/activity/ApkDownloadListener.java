/*
 * Reacts to the installer download: a null result or an error shows the download-failed state,
 * otherwise the update dialog is closed and the package installed.
 */
package com.u17.comic.activity;

import com.u17.core.visit.VisitorListener;

/**
 * 安装包下载完成后安装；失败时允许重试
 */
class ApkDownloadListener implements VisitorListener<Object> {

	private final UpdateActivity activity;

	ApkDownloadListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		// A finished visit with null data means the file was not saved, and is handled like a
		// failure.
		if (data == null) {
			UpdateActivity.showDownloadFailed(activity, "安装包保存失败");
		} else {
			UpdateActivity.markDialogShowing(activity.updateDialog);
			activity.updateDialog.dismiss();
			UpdateActivity.installApk(activity);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			UpdateActivity.showDownloadFailed(activity, description == null ? "下载失败" : description);
		}
	}
}
