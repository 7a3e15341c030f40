/*
 * After the download tasks load, refreshes whichever of the chapter and download views is visible.
 */
package com.u17.comic.activity;

import com.u17.comic.manager.ComicTaskManager;

/**
 * 本漫画的下载任务读取后刷新章节页和下载页
 */
class TaskDataListener implements ComicTaskManager.LoadDataTaskResult {

	private final ComicInfoActivity activity;

	TaskDataListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadDataTaskFinish(int code, String msg) {
		// Skips failures, a closing activity, and the case where the details are not loaded yet.
		if (activity.isFinishing() || code != 0 || !activity.dataLoaded) {
			return;
		}
		if (activity.chapterListPageView.isVisible())
			activity.chapterListPageView.notifyDataChanged();
		if (activity.downloadPageView.isVisible())
			activity.downloadPageView.notifyDataChanged();
	}
}
