/*
 * Loads the stored URL into the given WebView when run, or does nothing if the recommend fragment
 * is no longer attached by then.
 */
package com.u17.comic.fragment;

import android.webkit.WebView;

/**
 * 在界面线程上打开推荐页
 */
class LoadRecommendUrlRunnable implements Runnable {

	private final RecommendFragment fragment;
	private final WebView view;
	private final String url;

	LoadRecommendUrlRunnable(RecommendFragment fragment, WebView view, String url) {
		this.fragment = fragment;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		if (fragment.isAdded()) {
			view.loadUrl(url);
		}
	}
}
