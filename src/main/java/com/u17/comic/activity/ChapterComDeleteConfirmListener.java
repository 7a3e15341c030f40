/*
 * Confirms deletion of a downloaded chapter. The dialog is dismissed first, then the static
 * deleteTask removes the task that was bound when the listener was built.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;

/**
 * 确认删除已下载的章节
 */
class ChapterComDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final DownChapterComActivity activity;
	private final DownLoadTask task;

	ChapterComDeleteConfirmListener(DownChapterComActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DownChapterComActivity.deleteTask(activity, task);
	}
}
