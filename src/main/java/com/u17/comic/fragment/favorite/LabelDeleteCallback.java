/*
 * Removes one bookmark from the bookmark list once its delete finishes, or shows a short failure
 * toast when the delete fails.
 */
package com.u17.comic.fragment.favorite;

import android.widget.Toast;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 删除书签完成后从列表中移除
 */
class LabelDeleteCallback implements VisitorListener<Object> {

	private final LableRecordsFragment fragment;

	private final FavoriteLabelItem item;

	LabelDeleteCallback(LableRecordsFragment fragment, FavoriteLabelItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		// The error code and message are not checked here; the only guard is that the adapter
		// exists, so the view is still set up.
		if (fragment.adapter != null) {
			fragment.removeLabel(item);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		// A null activity means the fragment is detached, and the toast is skipped.
		if (fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), "删除书签失败", Toast.LENGTH_SHORT).show();
		}
	}
}
