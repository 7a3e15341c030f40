/*
 * Each click flips the bookmark fragment's edit state, turning delete mode on or off.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

/**
 * 清理按钮切换书签的编辑（删除）状态
 */
class LabelClearClickListener implements View.OnClickListener {

	private final LableRecordsFragment fragment;

	LabelClearClickListener(LableRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.setEditable(!fragment.isEditable());
	}
}
