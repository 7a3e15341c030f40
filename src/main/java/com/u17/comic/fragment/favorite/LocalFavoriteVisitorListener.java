/*
 * Hands the local shelf favorites to the upload step of a sync, or ends the sync with a failure
 * message when they cannot be read.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 读到本地添加的书架漫画后上传到服务器
 */
class LocalFavoriteVisitorListener implements VisitorListener<List<FavoriteListItem>> {

	private final ShelfRecodsFragment fragment;

	LocalFavoriteVisitorListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(List<FavoriteListItem> data, int errorCode, String errorMsg) {
		if (fragment.isAdded()) {
			// The data may be null; it is passed to the upload unchanged.
			fragment.uploadLocalFavorites(data);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.onSyncFailed(description == null ? "读取本地书架失败" : description);
		}
	}
}
