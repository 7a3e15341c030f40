/*
 * Handles the server's reply to a shelf delete: on success the same comic is then deleted locally,
 * and any other outcome ends as a sync failure.
 */
package com.u17.comic.fragment.favorite;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 服务器同步删除的结果：成功后再删除本地的这本漫画
 */
class RemoteDeleteListener implements VisitorListener<String> {

	private final ShelfRecodsFragment fragment;
	private final StringBuffer data;

	RemoteDeleteListener(ShelfRecodsFragment fragment, StringBuffer data) {
		this.fragment = fragment;
		this.data = data;
	}

	@Override
	public void onVisitFinish(String result, int errorCode, String errorMsg) {
		if (!fragment.isAdded()) {
			return;
		}
		// A null or unparseable reply gives a null result, which counts as a failure.
		JsonResult json = ShelfJson.parse(result);
		// The local delete runs only when there is a pending item; a success with no pending item
		// also falls through to the failure branch.
		if (ShelfJson.isSuccess(json) && fragment.pendingItem != null) {
			fragment.showResultMessage("同步删除成功");
			fragment.deleteLocalFavorite(fragment.pendingItem);
			// The pending item is cleared once its local delete has started, so a later reply
			// cannot delete it again.
			fragment.pendingItem = null;
		} else {
			fragment.onSyncFailed(ShelfJson.message(json));
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (fragment.isAdded()) {
			fragment.onSyncFailed(description == null ? "网络错误" : description);
		}
	}
}
