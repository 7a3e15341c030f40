/*
 * Retries a failed read-record load by calling the fragment's onRefresh on every click.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

/**
 * 读取失败时点击重新读取阅读记录
 */
class HistoryRetryClickListener implements View.OnClickListener {

	private final ReadRecordsFragment fragment;

	HistoryRetryClickListener(ReadRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onRefresh();
	}
}
