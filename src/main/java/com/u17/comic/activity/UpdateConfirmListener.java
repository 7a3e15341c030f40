/*
 * Handles the update now button. It puts the dialog's buttons into a downloading state and then
 * starts the package download through UpdateActivity.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 立刻更新：对话框保持显示，按钮显示下载中，开始下载安装包
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	UpdateConfirmListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateActivity.markDialogNotShowing(activity.updateDialog);
		// The buttons are stored on the activity's fields. getButton can return null, so each one
		// is checked before use.
		activity.retryButton = activity.updateDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		activity.skipButton = activity.updateDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (activity.retryButton != null) {
			activity.retryButton.setText("下载中");
			activity.retryButton.setEnabled(false);
		}
		if (activity.skipButton != null) {
			activity.skipButton.setVisibility(View.GONE);
		}
		// The download starts only after the buttons are switched, so the positive button is
		// already disabled when it begins.
		UpdateActivity.startDownload(activity);
	}
}
