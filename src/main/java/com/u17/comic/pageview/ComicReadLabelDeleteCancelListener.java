package com.u17.comic.pageview;

import android.content.DialogInterface;

/**
 * 取消删除书签
 */
class ComicReadLabelDeleteCancelListener implements DialogInterface.OnClickListener {

	ComicReadLabelDeleteCancelListener(ComicReadLabelPageView page) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
