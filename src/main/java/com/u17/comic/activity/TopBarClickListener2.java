package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 漫画列表顶栏：左键返回
 */
class TopBarClickListener2 implements TopBar.OnTopBarClickListener {

	private final ComicListActivity activity;

	TopBarClickListener2(ComicListActivity activity) {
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
