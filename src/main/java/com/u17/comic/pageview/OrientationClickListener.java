/*
 * Toggles horizontal reading by inverting and saving the stored flag. The icon is selected when
 * reading vertically, and the label names the other mode: after switching to horizontal it reads
 * 竖屏. The menu listener then receives R.id.read_page.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.Config;
import com.u17.comic.R;

/**
 * 切换横竖屏阅读：保存设置、更新按钮，再交给菜单监听应用
 */
class OrientationClickListener implements View.OnClickListener {

	private final ComicLocalReadUIPageView page;

	OrientationClickListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		boolean horizontal = !Config.getInstance().isReadHorizatal(page.getContext());
		Config.getInstance().setReadHorizatal(horizontal);
		page.orientationIcon.setSelected(!horizontal);
		page.orientationText.setText(horizontal ? "竖屏" : "横屏");
		if (page.menuClickListener != null) {
			page.menuClickListener.onMenuClick(R.id.read_page);
		}
	}
}
