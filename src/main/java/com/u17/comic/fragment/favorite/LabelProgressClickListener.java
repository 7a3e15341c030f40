/*
 * A tap on the progress bar after a failed load reloads the bookmarks.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

/**
 * 读取失败时点击重新读取书签
 */
class LabelProgressClickListener implements View.OnClickListener {

	private final LableRecordsFragment fragment;

	LabelProgressClickListener(LableRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onRefresh();
	}
}
