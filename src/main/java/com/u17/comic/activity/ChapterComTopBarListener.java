/*
 * Handles the downloaded-chapters top bar: the left button closes the screen and the right button
 * flips the adapter's edit state.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 顶栏左键返回，右键切换编辑（删除）状态
 */
class ChapterComTopBarListener implements TopBar.OnTopBarClickListener {

	private final DownChapterComActivity activity;

	ChapterComTopBarListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}

	@Override
	public void onClickRightButton() {
		// The adapter may not exist before chapters load, so the toggle is skipped then.
		if (activity.loadedAdapter != null) {
			activity.loadedAdapter.setEditState(!activity.loadedAdapter.getEditState());
		}
	}
}
