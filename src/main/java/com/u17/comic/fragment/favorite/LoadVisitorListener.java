/*
 * Fills the fragment's shelf list with the loaded favorites and shows them; on failure it shows a
 * retry prompt.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 读到书架的全部收藏后显示
 */
class LoadVisitorListener implements VisitorListener<List<FavoriteListItem>> {

	private final ShelfRecodsFragment fragment;

	LoadVisitorListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(List<FavoriteListItem> data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		// The shared shelfItems list is cleared and refilled in place, so other holders of that
		// list see the new contents.
		fragment.shelfItems.clear();
		if (data != null) {
			fragment.shelfItems.addAll(data);
		}
		fragment.showShelfItems(fragment.shelfItems);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			// The progress bar is made visible again, because the error text appears only on it.
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setProgressLoadError("加载失败，点击重试");
		}
	}
}
