/*
 * Edit-mode delete callback for the bookmark list: objects that are not FavoriteLabelItem are
 * ignored, and bookmarks go to the page's deleteLabel.
 */
package com.u17.comic.pageview;

import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 编辑状态下点删除：删掉该书签
 */
class LabelDeleteListener implements Editable.EditClickListner {

	private final LabelPageView page;

	LabelDeleteListener(LabelPageView page) {
		this.page = page;
	}

	@Override
	public void editClick(Object obj, boolean isMutiEditState) {
		if (obj instanceof FavoriteLabelItem) {
			page.deleteLabel((FavoriteLabelItem) obj);
		}
	}
}
