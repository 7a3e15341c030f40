package com.u17.comic.activity;

import android.content.DialogInterface;

/**
 * 取消删除
 */
class ChapterComDeleteCancelListener implements DialogInterface.OnClickListener {

	private final DownChapterComActivity activity;

	ChapterComDeleteCancelListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
