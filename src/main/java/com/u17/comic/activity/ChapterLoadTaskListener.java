/*
 * Receives the result of loading this comic's unfinished tasks and updates the screen.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.manager.ComicTaskManager;

/**
 * 本漫画未完成的任务读取后刷新列表和按钮
 */
class ChapterLoadTaskListener implements ComicTaskManager.LoadDataTaskResult {

	private final DownChapterActivity activity;

	ChapterLoadTaskListener(DownChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadDataTaskFinish(int code, String msg) {
		if (activity.isFinishing()) {
			return;
		}
		// Code 0 means success: the progress bar hides, the list is rebuilt and the state button
		// is updated. Any other code turns the bar into a tap-to-retry error, with a default text
		// when msg is null.
		if (code == 0) {
			activity.progressBar.setVisibility(View.GONE);
			activity.refreshTaskList();
			activity.refreshStateButtonText();
		} else {
			activity.progressBar.setProgressLoadError(msg == null ? "加载失败，点击重试" : msg);
		}
	}
}
