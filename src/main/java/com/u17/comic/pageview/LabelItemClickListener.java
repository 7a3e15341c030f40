/*
 * Handles a bookmark tap on the bookmark page, ignoring items that are not FavoriteLabelItem. In
 * edit mode the bookmark is deleted at once. Otherwise the reader is launched at its comic,
 * chapter and page, with any null id or page passed as 0.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 点击书签：编辑状态下删除，否则从书签所在的页开始阅读（阅读页自行检查阅读权限）
 */
class LabelItemClickListener implements AdapterView.OnItemClickListener {

	private final LabelPageView page;

	LabelItemClickListener(LabelPageView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (!(obj instanceof FavoriteLabelItem)) {
			return;
		}
		FavoriteLabelItem item = (FavoriteLabelItem) obj;
		if (page.isEditable()) {
			page.deleteLabel(item);
			return;
		}
		// The v1 reader is a second copy of the current one, which opens the label's page.
		com.u17.phone.read.core.ComicReadActivity.launch(page.getContext(), item.getComicId() == null ? 0 : item.getComicId(),
				item.getChapterId() == null ? 0 : item.getChapterId(), item.getPage() == null ? 0 : item.getPage());
	}
}
