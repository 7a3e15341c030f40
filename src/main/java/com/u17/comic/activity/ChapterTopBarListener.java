package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 顶栏左键返回
 */
class ChapterTopBarListener implements TopBar.OnTopBarClickListener {

	private final DownChapterActivity activity;

	ChapterTopBarListener(DownChapterActivity activity) {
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
