/*
 * Receives the result of deleting one read record. Both outcomes close the progress dialog through
 * the fragment's activity when it is set.
 */
package com.u17.comic.fragment.favorite;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteHistoryItem;

/**
 * 删除阅读记录完成后从列表中移除
 */
class HistoryDeleteCallback implements VisitorListener<Object> {

	private final ReadRecordsFragment fragment;
	private final FavoriteHistoryItem item;

	HistoryDeleteCallback(ReadRecordsFragment fragment, FavoriteHistoryItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (fragment.activity != null) {
			fragment.activity.dismissProgressDialog();
		}
		// The item is removed from the list only when the adapter exists.
		if (fragment.adapter != null) {
			fragment.removeHistory(item);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		// On failure the item stays in the list, and a fixed message is shown instead of the
		// description.
		if (fragment.activity != null) {
			fragment.activity.dismissProgressDialog();
			fragment.activity.displayToast("删除阅读记录失败");
		}
	}
}
