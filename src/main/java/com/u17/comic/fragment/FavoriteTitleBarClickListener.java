/*
 * Moves the shelf pager to the tapped tab.
 */
package com.u17.comic.fragment;

import android.view.View;

import com.u17.comic.ui.TitleBar;

/**
 * 书架的标签点击后翻到对应页
 */
class FavoriteTitleBarClickListener implements TitleBar.TitleBarClickListener {

	private final FavoriteFragment fragment;

	FavoriteTitleBarClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(int from, View v) {
		// Negative indexes from the title bar are ignored and never reach the pager.
		if (from >= 0) {
			fragment.viewPager.setCurrentItem(from);
		}
	}
}
