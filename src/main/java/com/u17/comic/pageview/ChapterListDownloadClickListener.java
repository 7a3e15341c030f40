/*
 * Forwards a chapter list's download click to the chapter list page's onChapterDownloadClick. The
 * chapter, position and state are passed on unchanged, so the page alone decides what the click
 * does.
 */
package com.u17.comic.pageview;

import com.u17.comic.listview.ChapterListView;
import com.u17.phone.model.Chapter;

/**
 * 章节目录中下载图标的点击交给目录页面
 */
class ChapterListDownloadClickListener implements ChapterListView.OnDownLoadClickListener {

	private final CominInfoChapterListPageView page;

	ChapterListDownloadClickListener(CominInfoChapterListPageView page) {
		this.page = page;
	}

	@Override
	public void onDownLoadClick(Chapter chapter, int position, int state) {
		page.onChapterDownloadClick(chapter, position, state);
	}
}
