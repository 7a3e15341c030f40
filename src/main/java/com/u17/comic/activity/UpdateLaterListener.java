/*
 * The later button leaves through UpdateActivity.exitUpdate, which is also what cancelling the
 * dialog calls, so both exits behave the same.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

/**
 * 暂不更新：离开更新界面（强制更新时退出应用）
 */
class UpdateLaterListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity;

	UpdateLaterListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateActivity.exitUpdate(activity);
	}
}
