/*
 * Click handler that closes the brightness panel by calling disVisible on its page.
 */
package com.u17.comic.pageview;

import android.view.View;

/**
 * 点击亮度面板外的区域关闭面板
 */
class ComicReadLightCloseListener implements View.OnClickListener {

	private final ComicReadLightPageView page;

	ComicReadLightCloseListener(ComicReadLightPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.disVisible();
	}
}
