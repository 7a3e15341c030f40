/*
 * Handles the result of deleting a downloaded chapter. On success the row is removed, and the list
 * gives way to the empty hint once no chapters remain. On failure the progress dialog closes and a
 * toast explains why.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.visit.VisitorListener;

/**
 * 删除已下载章节完成：从列表中去掉，没有章节时显示空提示
 */
class ChapterComDeleteVisitorListener implements VisitorListener<Object> {

	private final DownChapterComActivity activity;
	private final DownLoadTask task;

	ChapterComDeleteVisitorListener(DownChapterComActivity activity, DownLoadTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		// Returns without touching any view once the activity is finishing, because its list and
		// dialog are being torn down.
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		if (activity.loadedAdapter != null) {
			activity.loadedAdapter.removeTask(task);
			// When the last chapter is removed, the list is hidden and the empty-text hint is
			// shown in its place.
			if (activity.loadedAdapter.getCount() == 0) {
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.chapterList.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			// A null description falls back to a generic failure message.
			activity.displayToast(description == null ? "删除失败" : description);
		}
	}
}
