/*
 * Retries reading the downloaded chapters when the failed progress bar is tapped, by calling the
 * activity's loadChapters again.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 点击读取失败的进度条重新读取已下载的章节
 */
class ChapterComProgressClickListener implements View.OnClickListener {

	private final DownChapterComActivity activity;

	ChapterComProgressClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadChapters();
	}
}
