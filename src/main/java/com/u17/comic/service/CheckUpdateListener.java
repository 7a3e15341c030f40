/*
 * First stage of the ComicCheckUpdateService check. It parses the server's list of updated comic
 * ids, loads the stored favorites, marks the matching ones with changeState 1 and hands them to
 * saveUpdatedFavorites. When nothing is parsed or nothing matches, it goes straight to
 * loadChangedFavorites. Query errors stop the service.
 */
package com.u17.comic.service;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.core.visit.VisitorListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.u17.phone.model.JsonResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 服务器返回有更新的漫画id（data为数组，每项是id或带comic_id/comicId/id的对象）：
 * 把这些收藏标记为有变化（changeState 1）后保存
 */
class CheckUpdateListener implements VisitorListener<String> {

	private final ComicCheckUpdateService service;

	CheckUpdateListener(ComicCheckUpdateService service) {
		this.service = service;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		// A non-zero errorCode is treated like an empty reply, so the flow still moves on to
		// counting changed favorites.
		Set<Integer> ids = errorCode == 0 ? parseIds(data) : new HashSet<Integer>();
		if (ids.isEmpty()) {
			ComicCheckUpdateService.loadChangedFavorites(service);
			return;
		}
		// An empty FavoriteListItem is the select template handed to the visitor. Its reply goes
		// to MarkChangedListener together with the parsed ids.
		FavoriteListItem select = new FavoriteListItem();
		FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
		visitor.setSelect(select);
		visitor.setVisitorListener(new MarkChangedListener(service, ids));
		if (service.visitStrategy != null) {
			service.visitStrategy.startVisitor(visitor);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		service.stopSelf();
	}

	/**
	 * Never returns null and never throws on bad input: null text, malformed JSON, or a data field
	 * that is not an array all give an empty set. Example: data [12, {"comic_id":7}, {"id":"x"},
	 * null] gives {12, 7}, because "x" fails getAsInt and the null entry is neither a primitive
	 * nor an object. Repeated ids collapse in the set.
	 */
	static Set<Integer> parseIds(String data) {
		Set<Integer> ids = new HashSet<Integer>();
		if (data == null) {
			return ids;
		}
		JsonResult result;
		try {
			result = new Gson().fromJson(data, JsonResult.class);
		} catch (RuntimeException e) {
			return ids;
		}
		JsonElement element = result == null ? null : result.getData();
		if (element == null || !element.isJsonArray()) {
			return ids;
		}
		JsonArray array = element.getAsJsonArray();
		for (JsonElement item : array) {
			try {
				if (item.isJsonPrimitive()) {
					ids.add(item.getAsInt());
				} else if (item.isJsonObject()) {
					JsonObject object = item.getAsJsonObject();
					// Keys are tried in the order comic_id, comicId, id. An object with none of
					// them yields null and is skipped.
					JsonElement id = object.has("comic_id") ? object.get("comic_id")
							: object.has("comicId") ? object.get("comicId") : object.get("id");
					if (id != null) {
						ids.add(id.getAsInt());
					}
				}
			} catch (RuntimeException e) {
				// 跳过不是数字的项
			}
		}
		return ids;
	}

	/**
	 * 标记收到的漫画并保存
	 */
	static class MarkChangedListener implements VisitorListener<List<FavoriteListItem>> {

		private final ComicCheckUpdateService service;
		private final Set<Integer> ids;

		MarkChangedListener(ComicCheckUpdateService service, Set<Integer> ids) {
			this.service = service;
			this.ids = ids;
		}

		@Override
		public void onVisitFinish(List<FavoriteListItem> data, int errorCode, String errorMsg) {
			if (errorCode != 0 || data == null) {
				service.stopSelf();
				return;
			}
			List<FavoriteListItem> changed = new java.util.ArrayList<FavoriteListItem>();
			for (FavoriteListItem item : data) {
				// Items with a null id never match. Matched items are changed in place and
				// collected for saving.
				if (item.getId() != null && ids.contains(item.getId())) {
					item.setChangeState(1);
					changed.add(item);
				}
			}
			if (changed.isEmpty()) {
				ComicCheckUpdateService.loadChangedFavorites(service);
			} else {
				ComicCheckUpdateService.saveUpdatedFavorites(service, changed);
			}
		}

		@Override
		public void onError(int errorCode, String description) {
			service.stopSelf();
		}
	}
}
