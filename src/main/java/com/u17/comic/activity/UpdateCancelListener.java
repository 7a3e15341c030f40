/*
 * Cancelling the update dialog, for example with the back key, leaves through
 * UpdateActivity.exitUpdate, the same path as the later button.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

/**
 * 取消更新对话框：同暂不更新
 */
class UpdateCancelListener implements DialogInterface.OnCancelListener {

	private final UpdateActivity activity;

	UpdateCancelListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		UpdateActivity.exitUpdate(activity);
	}
}
