package com.u17.comic.pageview;

import android.view.View;

/**
 * 点击遮罩收起书签列表
 */
class ComicReadLabelMaskClickListener implements View.OnClickListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelMaskClickListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.disVisible();
	}
}
