/*
 * Forwards a page picked on the menu's progress bar to the reading view, ignored until the
 * activity's data is ready.
 */
package com.u17.comic.activity;

import com.u17.comic.pageview.ComicLocalReadUIPageView;

/**
 * 进度条选定的页交给阅读页翻过去
 */
class PageChangeListener implements ComicLocalReadUIPageView.OnChangePageListener {

	private final ComicLocalReadActivity activity;

	PageChangeListener(ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChangePage(int position) {
		if (activity.dataReady) {
			activity.pageView.setPosition(position);
		}
	}
}
