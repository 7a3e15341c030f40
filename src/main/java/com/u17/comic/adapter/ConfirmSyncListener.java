/*
 * Passes an edit click from a favorite row straight to the editClickListener on
 * FavoriteUpdateAdapter, or drops it when none is set.
 */
package com.u17.comic.adapter;

import com.u17.comic.pageview.Editable;

/**
 * 行上的取消收藏点击交给页面设置的编辑监听处理；mode保留创建时给的类型（0为取消收藏）
 */
class ConfirmSyncListener implements Editable.EditClickListner {

	private final FavoriteUpdateAdapter adapter;

	private final byte mode;

	ConfirmSyncListener(FavoriteUpdateAdapter adapter, byte mode) {
		this.adapter = adapter;
		this.mode = mode;
	}

	@Override
	public void editClick(Object obj, boolean isMutiEditState) {
		if (adapter.editClickListener != null) {
			adapter.editClickListener.editClick(obj, isMutiEditState);
		}
	}
}
