/*
 * The right top bar button reloads the recommend page through loadWebViewType2, the same call the
 * progress bar retry makes; the left button does nothing.
 */
package com.u17.comic.fragment;

import com.u17.comic.ui.TopBar;

/**
 * 推荐页顶栏：右键重新读取推荐页
 */
class RecommendTopBarClickListener implements TopBar.OnTopBarClickListener {

	private final RecommendFragment fragment;

	RecommendTopBarClickListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickLeftButton() {
	}

	@Override
	public void onClickRightButton() {
		fragment.loadWebViewType2();
	}
}
