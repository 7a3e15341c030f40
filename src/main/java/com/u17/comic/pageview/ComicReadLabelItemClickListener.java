/*
 * Bookmark tap in the reader: the panel is hidden first. Then the label click listener, if set,
 * receives the row position rather than the bookmark itself, so the receiver must index the same
 * list.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击书签：收起列表，把书签在列表中的位置交给阅读页
 */
class ComicReadLabelItemClickListener implements AdapterView.OnItemClickListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelItemClickListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page.disVisible();
		if (page.labelClickListener != null) {
			page.labelClickListener.onLabelClick(position);
		}
	}
}
