/*
 * Toggles the reading menu when the centre of the local reader is tapped. Each call flips the
 * visibility of the activity's uiPageView, showing it if hidden and hiding it if shown.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

/**
 * 点击屏幕中央显示或收起菜单
 */
class CenterTouchListener implements ComicLocalImageTouchContainer.OnCenterTouchListener {

	private final ComicLocalReadActivity activity;

	CenterTouchListener(ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCenterTouch() {
		if (activity.uiPageView.isVisible()) {
			activity.uiPageView.disVisible();
		} else {
			activity.uiPageView.visible();
		}
	}
}
