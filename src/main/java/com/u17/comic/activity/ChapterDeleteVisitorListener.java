/*
 * Handles the result of deleting an in-progress chapter task. On success the task is dropped from
 * the task manager and from the list, and the header button is refreshed; on failure a toast
 * explains why.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.VisitorListener;

/**
 * 删除章节任务完成：从任务和列表中去掉，刷新按钮
 */
class ChapterDeleteVisitorListener implements VisitorListener<Object> {

	private final DownChapterActivity activity;
	private final DownLoadTask task;

	ChapterDeleteVisitorListener(DownChapterActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		// Removing the task from both taskManager and the adapter keeps stored tasks and visible
		// rows in step, and the later refresh lets the header button text reflect the tasks that
		// remain.
		activity.taskManager.deleteTask(task);
		activity.loadingAdapter.removeTask(task);
		activity.refreshStateButtonText();
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(description == null ? "删除失败" : description);
		}
	}
}
