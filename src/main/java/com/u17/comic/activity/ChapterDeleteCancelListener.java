package com.u17.comic.activity;

import android.content.DialogInterface;

/**
 * 取消删除
 */
class ChapterDeleteCancelListener implements DialogInterface.OnClickListener {

	private final DownChapterActivity activity;

	ChapterDeleteCancelListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
