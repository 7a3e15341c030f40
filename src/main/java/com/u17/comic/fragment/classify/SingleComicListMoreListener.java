/*
 * When the list reaches its end, asks for the page after pageNo, but only while hasMore is set;
 * loadPage drops the call if a request is running.
 */
package com.u17.comic.fragment.classify;

import com.u17.comic.ui.MoreListView;

/**
 * 滑到底时读取下一页
 */
class SingleComicListMoreListener implements MoreListView.OnMoreListener {

	private final SingleComicList fragment;

	SingleComicListMoreListener(SingleComicList fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMore() {
		if (fragment.hasMore) {
			fragment.loadPage(fragment.pageNo + 1);
		}
	}
}
