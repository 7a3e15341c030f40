/*
 * A title-bar tap flips the page's sortState, and the flag flips even when there is no adapter.
 * When an adapter exists, it receives the new order and redraws.
 */
package com.u17.comic.pageview;

import android.view.View;

/**
 * 点击标题栏：切换书签的排列顺序
 */
class LabelContainerClickListener implements View.OnClickListener {

	private final LabelPageView page;

	LabelContainerClickListener(LabelPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.sortState = !page.sortState;
		if (page.adapter != null) {
			page.adapter.setSortState(page.sortState);
			page.adapter.notifyDataSetChanged();
		}
	}
}
