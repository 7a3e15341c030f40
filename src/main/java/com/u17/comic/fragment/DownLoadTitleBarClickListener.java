/*
 * Turns a tap on title tab num into a pager page change; the pager's page change listener handles
 * the rest.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.ui.TitleBarTwo;

/**
 * 点击标题翻到对应的页
 */
class DownLoadTitleBarClickListener implements TitleBarTwo.TitleBarClickListener {

	private final DownLoadComicFragment fragment;

	DownLoadTitleBarClickListener(DownLoadComicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(int num, View view) {
		// Does nothing before the pager exists.
		if (fragment.viewPager != null) {
			fragment.viewPager.setCurrentItem(num);
		}
	}
}
