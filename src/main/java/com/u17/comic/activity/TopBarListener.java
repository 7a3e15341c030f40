package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 漫画详情顶栏：左键返回
 */
class TopBarListener implements TopBar.OnTopBarClickListener {

	private final ComicInfoActivity activity;

	TopBarListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}

	@Override
	public void onClickRightButton() {
	}
}
