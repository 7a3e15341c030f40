/*
 * Wraps the page's viewport callbacks. On entering, it records the position as the page index and
 * refreshes the info text before passing the event on. Exits are only passed on, and each pass is
 * skipped when no outer listener is set.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

/**
 * 记下当前页并刷新提示信息，再转给外部的视口监听
 */
class ViewPortListener2 implements ComicLocalImageTouchContainer.OnViewPortListener {

	private final ComicLocalReadPageView page;

	ViewPortListener2(ComicLocalReadPageView page) {
		this.page = page;
	}

	@Override
	public void onEnterViewPort(int position) {
		page.pageIndex = position;
		page.updateInfoText();
		if (page.viewPortListener != null) {
			page.viewPortListener.onEnterViewPort(position);
		}
	}

	@Override
	public void onExiteViewPort(int position) {
		if (page.viewPortListener != null) {
			page.viewPortListener.onExiteViewPort(position);
		}
	}
}
