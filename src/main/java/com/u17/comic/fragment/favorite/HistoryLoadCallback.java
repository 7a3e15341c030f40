/*
 * Shows read records once they have loaded, or a retry message on failure.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteHistoryItem;

import java.util.List;

/**
 * 读到按时间排序的阅读记录后显示
 */
class HistoryLoadCallback implements VisitorListener<List<FavoriteHistoryItem>> {

	private final ReadRecordsFragment fragment;

	HistoryLoadCallback(ReadRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(List<FavoriteHistoryItem> data, int errorCode, String errorMsg) {
		// Results for a detached fragment are dropped.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		// The old list is emptied before setData takes the new one, and refreshList then redraws
		// from the state.
		fragment.state.getData().clear();
		fragment.state.setData(data);
		fragment.refreshList();
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setProgressLoadError("加载失败，点击重试");
		}
	}
}
