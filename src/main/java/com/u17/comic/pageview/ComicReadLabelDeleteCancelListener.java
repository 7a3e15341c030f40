package com.u17.comic.pageview;

import android.content.DialogInterface;

/**
 * 取消删除书签
 */
class ComicReadLabelDeleteCancelListener implements DialogInterface.OnClickListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelDeleteCancelListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
