package com.u17.comic.fragment.favorite;

import android.content.DialogInterface;

/**
 * 取消同步书架
 */
class SyncCancelListener implements DialogInterface.OnClickListener {

	private final ShelfRecodsFragment fragment;

	SyncCancelListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
