/*
 * Deletes a shelf comic in edit state, going through the server first when a user is logged in and
 * deleting only locally otherwise.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.pageview.Editable;

/**
 * 编辑状态下删除书架漫画：登录时先向服务器同步删除，未登录时只删除本地
 */
class ShelfDeleteListener implements Editable.EditClickListner {

	private final ShelfRecodsFragment fragment;

	ShelfDeleteListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void editClick(Object obj, boolean isMutiEditState) {
		if (!(obj instanceof FavoriteListItem)) {
			return;
		}
		// A non-null current user chooses the server delete, which removes the local copy only
		// after the server reports success.
		if (U17Comic.getCurrentUser() != null) {
			fragment.deleteRemoteFavorite((FavoriteListItem) obj);
		} else {
			fragment.deleteLocalFavorite((FavoriteListItem) obj);
		}
	}
}
