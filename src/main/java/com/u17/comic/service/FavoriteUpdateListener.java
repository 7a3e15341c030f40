/*
 * Runs after the updated favorites are saved and asks the service to load every changed favorite.
 * A failed save stops the service.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;

import java.util.List;

/**
 * 有更新的收藏保存后，统计全部有变化的收藏
 */
class FavoriteUpdateListener implements VisitorListener<Object> {

	private final ComicCheckUpdateService service;
	private final List<FavoriteListItem> favorites;

	FavoriteUpdateListener(ComicCheckUpdateService service, List<FavoriteListItem> favorites) {
		this.service = service;
		this.favorites = favorites;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		// The saved data and the error code are ignored, so any finish moves on to loading the
		// changed favorites.
		ComicCheckUpdateService.loadChangedFavorites(service);
	}

	@Override
	public void onError(int errorCode, String description) {
		service.stopSelf();
	}
}
