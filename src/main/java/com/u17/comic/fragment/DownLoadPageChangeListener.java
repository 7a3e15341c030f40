/*
 * Keeps the download fragment in step with its view pager. The selected index is stored and the
 * title bar moves to it. That page view is told it is visible, and then the top bar text is
 * refreshed.
 */
package com.u17.comic.fragment;

import android.support.v4.view.ViewPager;

/**
 * 翻页：记下当前页，标题栏跟随，更新顶栏按钮
 */
class DownLoadPageChangeListener implements ViewPager.OnPageChangeListener {

	private final DownLoadComicFragment fragment;

	DownLoadPageChangeListener(DownLoadComicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.currentPageIndex = position;
		fragment.titleBar.goToPage(position);
		// The bounds check covers a pager position past the end of the page view list.
		if (fragment.pageViews != null && position < fragment.pageViews.size()) {
			fragment.pageViews.get(position).visible();
		}
		fragment.updateTopBarText();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
