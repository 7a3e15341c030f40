/*
 * Shows a loaded comic cover on the downloaded-chapters screen, with all behaviour inherited
 * unchanged.
 */
package com.u17.comic.activity;

/**
 * 已下载章节页的漫画封面读取完成后显示
 */
class ChapterComCoverLoadListener extends ChapterCoverLoadListener {

	ChapterComCoverLoadListener(DownChapterComActivity activity) {
		super(activity);
	}
}
