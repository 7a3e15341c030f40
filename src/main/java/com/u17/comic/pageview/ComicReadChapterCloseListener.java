/*
 * Closes the chapter panel by calling disVisible on the page whenever the view it is attached to
 * is clicked.
 */
package com.u17.comic.pageview;

import android.view.View;

/**
 * 点击章节面板以外的区域收起面板
 */
class ComicReadChapterCloseListener implements View.OnClickListener {

	private final ComicReadChapterPageView page;

	ComicReadChapterCloseListener(ComicReadChapterPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.disVisible();
	}
}
