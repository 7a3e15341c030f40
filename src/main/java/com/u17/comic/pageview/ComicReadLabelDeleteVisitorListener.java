/*
 * Receives the result of a bookmark deletion, and both callbacks dismiss the activity's progress
 * dialog.
 */
package com.u17.comic.pageview;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 删除书签完成：关闭进度框，从列表中去掉
 */
class ComicReadLabelDeleteVisitorListener implements VisitorListener<Object> {

	private final ComicReadLabelPageView page;
	private final FavoriteLabelItem label;

	ComicReadLabelDeleteVisitorListener(ComicReadLabelPageView page, FavoriteLabelItem label) {
		this.page = page;
		this.label = label;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		page.getActivity().dismissProgressDialog();
		// The adapter is created only when a bookmark load finishes, so before that there is no
		// row to remove.
		if (page.adapter != null) {
			page.adapter.removeLabel(label);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		page.getActivity().dismissProgressDialog();
		// A null description falls back to a fixed failure message.
		page.getActivity().displayToast(description == null ? "删除书签失败" : description);
	}
}
