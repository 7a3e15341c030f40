/*
 * Tapping the progress bar reloads page 1, but only while the list is still empty; taps after rows
 * exist do nothing.
 */
package com.u17.comic.fragment.classify;

import android.view.View;

/**
 * 第一页读取失败后点击重试
 */
class SingleComicListRetryListener implements View.OnClickListener {

	private final SingleComicList fragment;

	SingleComicListRetryListener(SingleComicList fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.adapter.getCount() == 0) {
			fragment.loadPage(1);
		}
	}
}
