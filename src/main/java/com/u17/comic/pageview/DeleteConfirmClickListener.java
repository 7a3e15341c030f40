/*
 * Confirm action for deleting a download task: it dismisses the dialog, then passes the task
 * captured at construction to the page's deleteTask.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.comic.entity.DownLoadTask;

/**
 * 确认删除下载任务
 */
class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	private final ComicInfoDownLoadPageView page;
	private final DownLoadTask task;

	DeleteConfirmClickListener(ComicInfoDownLoadPageView page, DownLoadTask task) {
		this.page = page;
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.deleteTask(task);
	}
}
