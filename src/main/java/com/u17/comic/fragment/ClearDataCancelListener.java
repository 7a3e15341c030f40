package com.u17.comic.fragment;

import android.content.DialogInterface;

/**
 * 取消清空数据
 */
class ClearDataCancelListener implements DialogInterface.OnClickListener {

	private final MoreFragment fragment;

	ClearDataCancelListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
