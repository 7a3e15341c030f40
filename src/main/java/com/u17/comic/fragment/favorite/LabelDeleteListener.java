/*
 * In edit state, a delete tap passes the tapped bookmark to the fragment's delete; any other
 * object is ignored.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.pageview.Editable;
import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 编辑状态下点删除：删掉该书签
 */
class LabelDeleteListener implements Editable.EditClickListner {

	private final LableRecordsFragment fragment;

	LabelDeleteListener(LableRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void editClick(Object obj, boolean isMutiEditState) {
		// The multi-edit flag is ignored, and each tap deletes one bookmark.
		if (obj instanceof FavoriteLabelItem) {
			fragment.deleteLabel((FavoriteLabelItem) obj);
		}
	}
}
