/*
 * Retry tap after a failed bookmark load, which calls the page's loadLabels again.
 */
package com.u17.comic.pageview;

import android.view.View;

/**
 * 读取失败时点击重新读取书签
 */
class LabelProgressClickListener implements View.OnClickListener {

	private final LabelPageView page;

	LabelProgressClickListener(LabelPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.loadLabels();
	}
}
