/*
 * Gives the more page's top bar a listener whose two button callbacks do nothing; the fragment is
 * only stored.
 */
package com.u17.comic.fragment;

import com.u17.comic.ui.TopBar;

/**
 * 更多页顶栏没有按钮动作
 */
class MoreTopBarClickListener implements TopBar.OnTopBarClickListener {

	private final MoreFragment fragment;

	MoreTopBarClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickLeftButton() {
	}

	@Override
	public void onClickRightButton() {
	}
}
