package com.u17.comic.activity;

import android.view.View;

/**
 * 点击空提示重新读取已下载的章节
 */
class ChapterComTextClickListener implements View.OnClickListener {

	private final DownChapterComActivity activity;

	ChapterComTextClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadChapters();
	}
}
