package com.u17.comic.fragment;

import android.content.DialogInterface;

/**
 * 取消清空缓存
 */
class ClearCacheCancelListener implements DialogInterface.OnClickListener {

	private final MoreFragment fragment;

	ClearCacheCancelListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
