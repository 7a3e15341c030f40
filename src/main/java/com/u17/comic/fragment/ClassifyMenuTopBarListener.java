/*
 * Category top bar: the left button returns from search results to the hot tags, and the right
 * button does nothing.
 */
package com.u17.comic.fragment;

import com.u17.comic.ui.TopBar;

/**
 * 分类顶栏：左键从搜索结果回到热门标签
 */
class ClassifyMenuTopBarListener implements TopBar.OnTopBarClickListener {

	private final ClassifyMenuFragment fragment;

	ClassifyMenuTopBarListener(ClassifyMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickLeftButton() {
		fragment.showHotTags();
	}

	@Override
	public void onClickRightButton() {
	}
}
