/*
 * Click handler that hides the bookmark panel by calling disVisible on the page it was built with.
 */
package com.u17.comic.pageview;

import android.view.View;

/**
 * 点击空白处收起书签列表
 */
class ComicReadLabelCloseListener implements View.OnClickListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelCloseListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.disVisible();
	}
}
