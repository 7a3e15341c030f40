/*
 * The menu icon on the local-comic reader forwards a click as R.id.read_menu to the page's menu
 * listener, and does nothing when none is set.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.R;

/**
 * 菜单图标：交给菜单监听（显示或隐藏帮助页）
 */
class MenuIconClickListener implements View.OnClickListener {

	private final ComicLocalReadUIPageView page;

	MenuIconClickListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.menuClickListener != null) {
			page.menuClickListener.onMenuClick(R.id.read_menu);
		}
	}
}
