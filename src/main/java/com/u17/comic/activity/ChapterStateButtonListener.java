/*
 * Acts on a row's state button according to the state the row reports. A stopped task is resumed,
 * a waiting or loading task is paused, and a task in delete state opens the confirm dialog.
 */
package com.u17.comic.activity;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadingView;
import com.u17.comic.util.AppUtil;

/**
 * 章节行的状态按钮（传来的是当前状态）：停止的开始下载，等待或下载中的暂停，编辑状态下删除
 */
class ChapterStateButtonListener implements DownChapterLoadingView.OnStateButtonClickListener {

	private final DownChapterActivity activity;

	ChapterStateButtonListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateButtonClick(int state, DownLoadTask task) {
		switch (state) {
			case DownChapterLoadingView.STATE_STOP:
				// Resuming marks the task in both the download manager and the task manager, then
				// asks the load service to start.
				activity.downloadManager.continueLoadTask(task);
				activity.taskManager.startLoad(task.getId());
				AppUtil.startComicLoadService(activity, "start");
				break;
			case DownChapterLoadingView.STATE_WAIT:
			case DownChapterLoadingView.STATE_LOADING:
				// The loading check runs before the pause so it reflects the state beforehand.
				// Only an actively downloading task makes the service stop, so pausing a task that
				// is merely waiting leaves the service running.
				boolean loading = activity.downloadManager.isLoadingTask(task);
				activity.downloadManager.pauseLoadTask(task);
				activity.taskManager.pauseLoadingTask(task);
				if (loading) {
					AppUtil.startComicLoadService(activity, "stop");
				}
				break;
			case DownChapterLoadingView.STATE_DELETE:
				// Delete returns early; the list and button are updated later by the delete result
				// listener.
				DownChapterActivity.showDeleteDialog(activity, task);
				return;
			default:
				return;
		}
		// Both the start and pause paths end here, so the header button text and the rows redraw
		// with the new states.
		activity.refreshStateButtonText();
		activity.notifyAdapterChanged();
	}
}
