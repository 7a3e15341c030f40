/*
 * Puts the loaded bookmarks into the fragment's state and binds them with the current sort, or
 * shows a retry prompt on the progress bar when the load fails.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.ArrayList;

/**
 * 书签读取完成后按创建时间倒序显示；失败时可点击重试
 */
class LabelLoadCallback implements VisitorListener<ArrayList<FavoriteLabelItem>> {

	private final LableRecordsFragment fragment;

	LabelLoadCallback(LableRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(ArrayList<FavoriteLabelItem> data, int errorCode, String errorMsg) {
		// A null state or adapter means the views are not built yet, so the result is dropped.
		if (fragment.state == null || fragment.adapter == null) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		// The old list is cleared first, so null data leaves an empty list and not stale
		// bookmarks.
		fragment.state.getData().clear();
		if (data != null) {
			fragment.state.setData(fragment.descList(data));
		}
		// The views are rebound with the sort the fragment already has, not a default one.
		fragment.bindViews(fragment.sortState);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.progressBar != null) {
			fragment.progressBar.setProgressLoadError("加载失败，点击重试");
		}
	}
}
