/*
 * Gives the empty-hint text the same retry as the progress bar.
 */
package com.u17.comic.activity;

/**
 * 点击空提示重新读取已下载的章节，同点击进度条
 */
class ChapterComTextClickListener extends ChapterComProgressClickListener {

	ChapterComTextClickListener(DownChapterComActivity activity) {
		super(activity);
	}
}
