/*
 * After a local delete, shows a message and removes the comic both from the fragment's list and
 * from the displayed shelf.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;

/**
 * 本地删除书架漫画完成后从列表中移除
 */
class LocalDeleteListener implements VisitorListener<Object> {

	private final ShelfRecodsFragment fragment;
	private final FavoriteListItem item;

	LocalDeleteListener(ShelfRecodsFragment fragment, FavoriteListItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.showResultMessage("删除成功");
		// The item is removed from the data list before the view, so both agree when the view
		// updates.
		fragment.shelfItems.remove(item);
		fragment.removeShelfItem(item);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.showResultMessage(description == null ? "删除失败" : description);
		}
	}
}
