/*
 * Confirm action for the delete-bookmark dialog. It closes the dialog first, then hands the
 * bookmark captured at construction to the page's deleteLabel, whichever button index arrives.
 */
package com.u17.comic.pageview;

import android.content.DialogInterface;

import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 确认删除书签
 */
class ComicReadLabelDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final ComicReadLabelPageView page;
	private final FavoriteLabelItem label;

	ComicReadLabelDeleteConfirmListener(ComicReadLabelPageView page, FavoriteLabelItem label) {
		this.page = page;
		this.label = label;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		page.deleteLabel(label);
	}
}
