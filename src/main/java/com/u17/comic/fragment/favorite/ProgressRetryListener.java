/*
 * A tap on the progress bar after a failed shelf load reloads the shelf.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

/**
 * 读取失败时点击重新读取书架
 */
class ProgressRetryListener implements View.OnClickListener {

	private final ShelfRecodsFragment fragment;

	ProgressRetryListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onRefresh();
	}
}
