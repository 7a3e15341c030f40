/*
 * Fills the reader's bookmark panel once the bookmark query returns. The adapter is created on the
 * first result, attached to the page's list and reused for later loads. The hint image shows when
 * the result is null or empty, and also on any error.
 */
package com.u17.comic.pageview;

import android.view.View;

import com.u17.comic.adapter.ComicReadLabelAdpter;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.List;

/**
 * 读到本漫画的书签后显示；没有书签时显示提示图
 */
class ComicReadLabelLoadVisitorListener implements VisitorListener<List<FavoriteLabelItem>> {

	private final ComicReadLabelPageView page;

	ComicReadLabelLoadVisitorListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public void onVisitFinish(List<FavoriteLabelItem> data, int errorCode, String errorMsg) {
		if (page.adapter == null) {
			page.adapter = new ComicReadLabelAdpter(page.getContext());
			page.labelList.setAdapter(page.adapter);
		}
		page.adapter.setData(data);
		// A null list counts as empty, the same as a list with zero bookmarks.
		boolean empty = data == null || data.isEmpty();
		if (page.hintImage != null) {
			page.hintImage.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		if (page.hintImage != null) {
			page.hintImage.setVisibility(View.VISIBLE);
		}
	}
}
