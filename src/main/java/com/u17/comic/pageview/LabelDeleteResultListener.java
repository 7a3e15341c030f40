/*
 * Handles the result of deleting one bookmark. On success the captured item is removed through the
 * page, which is skipped when the adapter is null. On failure a fixed toast shows and the
 * description is ignored.
 */
package com.u17.comic.pageview;

import android.widget.Toast;

import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteLabelItem;

/**
 * 删除书签完成后从列表中移除
 */
class LabelDeleteResultListener implements VisitorListener<Object> {

	private final LabelPageView page;
	private final FavoriteLabelItem item;

	LabelDeleteResultListener(LabelPageView page, FavoriteLabelItem item) {
		this.page = page;
		this.item = item;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (page.adapter != null) {
			page.removeLabel(item);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		Toast.makeText(page.getContext(), "删除书签失败", Toast.LENGTH_SHORT).show();
	}
}
