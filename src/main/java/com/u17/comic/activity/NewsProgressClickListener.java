/*
 * Retry tap on the progress area: while the page is not loaded, it resets the progress bar and
 * reloads the page.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 页面加载失败时点击重新加载
 */
class NewsProgressClickListener implements View.OnClickListener {

	private final NewsActivity activity;

	NewsProgressClickListener(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.pageLoaded) {
			activity.progressBar.reset();
			activity.loadPage();
		}
	}
}
