/*
 * Reads the server's shelf from a sync reply and hands it, with the current local list, to the
 * fragment for insertion; a bad reply ends the sync as a failure.
 */
package com.u17.comic.fragment.favorite;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传后服务器返回它的书架（data为收藏数组）：把本地没有的插入本地书架
 */
class SyncVisitorListener implements VisitorListener<String> {

	private final ShelfRecodsFragment fragment;

	SyncVisitorListener(ShelfRecodsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		JsonResult result = ShelfJson.parse(data);
		// A failed or unparseable reply ends the sync here with the server message or the generic
		// one.
		if (!ShelfJson.isSuccess(result)) {
			fragment.onSyncFailed(ShelfJson.message(result));
			return;
		}
		// Starts empty, so a reply whose data is missing or not an array goes on with no server
		// items rather than failing.
		List<FavoriteListItem> serverItems = new ArrayList<FavoriteListItem>();
		JsonElement list = result.getData();
		// Only an array is parsed; for example, an object or a string in data is skipped and
		// treated as zero items.
		if (list != null && list.isJsonArray()) {
			try {
				// The anonymous TypeToken keeps the element type, so Gson builds FavoriteListItem
				// objects and not maps.
				List<FavoriteListItem> parsed = new Gson().fromJson(list,
						new TypeToken<ArrayList<FavoriteListItem>>() {
						}.getType());
				if (parsed != null) {
					serverItems.addAll(parsed);
				}
			} catch (RuntimeException e) {
				fragment.onSyncFailed("网络数据有误");
				return;
			}
		}
		// When insertServerItems returns false, the sync is reported here as finished with a count
		// of 0; when it returns true, nothing is reported from this listener.
		if (!fragment.insertServerItems(fragment.shelfItems, serverItems)) {
			fragment.onSyncFinished(0);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.onSyncFailed(description == null ? "网络错误" : description);
		}
	}
}
