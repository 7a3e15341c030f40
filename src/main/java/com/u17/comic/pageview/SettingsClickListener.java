/*
 * On click, passes the brightness menu id to the page's menu listener when one is set; with none,
 * the click does nothing.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.R;

/**
 * 亮度设置：交给菜单监听打开亮度面板
 */
class SettingsClickListener implements View.OnClickListener {

	private final ComicLocalReadUIPageView page;

	SettingsClickListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.menuClickListener != null) {
			page.menuClickListener.onMenuClick(R.id.read_light);
		}
	}
}
