/*
 * Flips the shelf fragment's edit state on each click by reading the current state and setting its
 * opposite.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

/**
 * 编辑按钮：切换书架的编辑（删除）状态
 */
class EditClickListener implements View.OnClickListener {

	private final ShelfRecodsFragment fragment;

	EditClickListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setEditable(!fragment.isEditable());
	}
}
