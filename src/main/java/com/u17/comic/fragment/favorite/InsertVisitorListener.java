/*
 * Reports how many comics a shelf sync inserted into the local shelf, then reloads the shelf; when
 * the fragment is no longer attached, the result is dropped.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 从服务器同步来的漫画插入本地书架后提示数量并刷新书架
 */
class InsertVisitorListener implements VisitorListener<Object> {

	private final ShelfRecodsFragment fragment;
	private final List<FavoriteListItem> items;

	InsertVisitorListener(ShelfRecodsFragment fragment, List<FavoriteListItem> items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		// The count is the Integer the insert returned if there is one, else the size of the list
		// given at construction; for example, null data with 3 items reports 3.
		fragment.onSyncFinished(data instanceof Integer ? (Integer) data : items.size());
		// The reload runs after the count is shown, so the list then includes the newly inserted
		// comics.
		fragment.onRefresh();
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.onSyncFailed(description == null ? "同步失败" : description);
		}
	}
}
