/*
 * A long press on a bookmark row opens the page's delete dialog for it, and returning true
 * consumes the press so no normal click follows. Rows whose item is not a FavoriteLabelItem return
 * false and let the press pass on.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 长按书签：询问是否删除
 */
class ComicReadLabelItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelItemLongClickListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof FavoriteLabelItem) {
			page.showDeleteDialog((FavoriteLabelItem) item);
			return true;
		}
		return false;
	}
}
