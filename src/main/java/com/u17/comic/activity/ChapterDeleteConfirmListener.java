/*
 * Confirms deletion of an in-progress chapter task. The dialog is dismissed first, then the static
 * deleteTask removes the bound task.
 */
package com.u17.comic.activity;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;

/**
 * 确认删除下载中的章节
 */
class ChapterDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final DownChapterActivity activity;
	private final DownLoadTask task;

	ChapterDeleteConfirmListener(DownChapterActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DownChapterActivity.deleteTask(activity, task);
	}
}
