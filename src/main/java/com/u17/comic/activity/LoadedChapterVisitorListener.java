/*
 * Serves both as the loader callback for downloaded chapters and as the row edit listener handed
 * to the adapter it creates.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.adapter.DownLoadChapterLoadedAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadedView;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 已下载的章节读取后显示；行上的删除按钮询问是否删除
 */
class LoadedChapterVisitorListener implements VisitorListener<List<DownLoadTask>>,
		DownChapterLoadedView.OnEditBtnClickListener {

	private final DownChapterComActivity activity;

	LoadedChapterVisitorListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(List<DownLoadTask> data, int errorCode, String errorMsg) {
		// A null list is ignored, leaving the progress bar as it was.
		if (activity.isFinishing() || data == null) {
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		// The adapter is built once, on the first result, and reused on reloads, with this object
		// as its edit-button listener.
		if (activity.loadedAdapter == null) {
			activity.loadedAdapter = new DownLoadChapterLoadedAdapter(activity, this);
			activity.chapterList.setAdapter(activity.loadedAdapter);
		}
		activity.loadedAdapter.setData(data);
		// An empty list shows the empty text in place of the list; for example zero tasks hides
		// chapterList and shows emptyText.
		boolean empty = data.isEmpty();
		activity.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.chapterList.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.progressBar.setVisibility(View.VISIBLE);
			// Shows the error on the progress bar and defaults to a tap-to-retry message when no
			// description comes.
			activity.progressBar.setProgressLoadError(description == null ? "加载失败，点击重试" : description);
		}
	}

	@Override
	public void onEditBtnClick(View v, DownLoadTask task) {
		// Hands the row's task to the activity's static delete dialog.
		DownChapterComActivity.showDeleteDialog(activity, task);
	}
}
