/*
 * Forwards an edit-mode delete tap to the fragment when the object is a FavoriteHistoryItem; the
 * multi-edit flag is not read.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.pageview.Editable;
import com.u17.phone.db.entity.FavoriteHistoryItem;

/**
 * 编辑状态下点删除：删掉该阅读记录
 */
class HistoryDeleteListener implements Editable.EditClickListner {

	private final ReadRecordsFragment fragment;

	HistoryDeleteListener(ReadRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void editClick(Object obj, boolean isMutiEditState) {
		if (obj instanceof FavoriteHistoryItem) {
			fragment.deleteHistory((FavoriteHistoryItem) obj);
		}
	}
}
