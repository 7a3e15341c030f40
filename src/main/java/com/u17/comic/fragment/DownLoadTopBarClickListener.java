/*
 * Picks the action of the right top bar button from whichever page is visible.
 */
package com.u17.comic.fragment;

import com.u17.comic.ui.TopBar;

/**
 * 顶栏右键：下载中页为全部开始或全部暂停，已下载页为编辑或取消
 */
class DownLoadTopBarClickListener implements TopBar.OnTopBarClickListener {

	private final DownLoadComicFragment fragment;

	DownLoadTopBarClickListener(DownLoadComicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickLeftButton() {
	}

	@Override
	public void onClickRightButton() {
		if (fragment.loadingPage != null && fragment.loadingPage.isVisible()) {
			// The button's current text decides the action. Exactly "全部开始" starts all tasks, and
			// any other text pauses all of them.
			if ("全部开始".equals(fragment.rightButtonText)) {
				DownLoadComicFragment.startAllTasks(fragment);
			} else {
				DownLoadComicFragment.pauseAllTasks(fragment);
			}
		} else if (fragment.loadedPage != null && fragment.loadedPage.isVisible()) {
			// On the downloaded page the button toggles edit mode, and the button text is then
			// refreshed to match.
			fragment.loadedPage.setEditable(!fragment.loadedPage.isEditable());
			fragment.updateTopBarText();
		}
	}
}
