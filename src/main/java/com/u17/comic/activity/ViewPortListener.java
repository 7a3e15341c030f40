package com.u17.comic.activity;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

/**
 * 翻到某页：记下当前页与已读到的最大页，并同步菜单上的页码
 */
class ViewPortListener implements ComicLocalImageTouchContainer.OnViewPortListener {

	private final ComicLocalReadActivity activity;

	ViewPortListener(ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnterViewPort(int position) {
		activity.curImageIndex = position;
		ComicLocalReadActivity.recordMaxPageIndex(activity, position);
		activity.uiPageView.setPosition(position);
	}

	@Override
	public void onExiteViewPort(int position) {
	}
}
