/*
 * The right button toggles edit mode on the current shelf page and refreshes the button text.
 * Pages that are not Editable ignore it, and the left button does nothing.
 */
package com.u17.comic.fragment;

import com.u17.comic.pageview.Editable;
import com.u17.comic.ui.TopBar;

/**
 * 书架标题栏：右键切换当前页的编辑状态
 */
class FavoriteTopBarClickListener implements TopBar.OnTopBarClickListener {

	private final FavoriteFragment fragment;

	FavoriteTopBarClickListener(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickLeftButton() {
	}

	@Override
	public void onClickRightButton() {
		if (fragment.currentFragment instanceof Editable) {
			Editable editable = (Editable) fragment.currentFragment;
			editable.setEditable(!editable.isEditable());
			FavoriteFragment.updateEditButtonText(fragment);
		}
	}
}
