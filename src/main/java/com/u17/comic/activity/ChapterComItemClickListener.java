/*
 * Handles a tap on a downloaded chapter row. In edit state the tap asks whether to delete;
 * otherwise the reader opens at page 0, and a null comic or chapter id is sent as 0.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.entity.DownLoadTask;

/**
 * 点击已下载的章节：编辑状态下删除，否则从第一页阅读（阅读页读取下载的图片）
 */
class ChapterComItemClickListener implements AdapterView.OnItemClickListener {

	private final DownChapterComActivity activity;

	ChapterComItemClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Any row whose item is not a DownLoadTask is ignored.
		if (!(item instanceof DownLoadTask)) {
			return;
		}
		DownLoadTask task = (DownLoadTask) item;
		// The adapter may be null before chapters load, in which case the tap always opens the
		// reader.
		if (activity.loadedAdapter != null && activity.loadedAdapter.getEditState()) {
			DownChapterComActivity.showDeleteDialog(activity, task);
			return;
		}
		// The v1 reader is a second copy of the current one, which opens the chapter.
		com.u17.phone.read.core.ComicReadActivity.launch(activity, task.getComicId() == null ? 0 : task.getComicId(),
				task.getId() == null ? 0 : task.getId(), 0);
	}
}
