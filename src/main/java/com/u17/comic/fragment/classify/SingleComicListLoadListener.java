/*
 * Parses one page of the comic list and applies it to the fragment it was created for. The page
 * number is fixed at construction, and the listener writes the fragment's loading, pageNo and
 * hasMore fields.
 */
package com.u17.comic.fragment.classify;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.u17.comic.model.ComicListItem;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页漫画列表：data（或content中的list）为漫画数组；没有下一页时不再读取更多
 */
class SingleComicListLoadListener implements VisitorListener<String> {

	private final SingleComicList fragment;
	private final int page;

	SingleComicListLoadListener(SingleComicList fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		// loading is cleared before the attach check, so a reply for a detached fragment still
		// frees loadPage.
		fragment.loading = false;
		if (!fragment.isAdded()) {
			return;
		}
		JsonResult result;
		List<ComicListItem> items = null;
		try {
			result = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, JsonResult.class);
			if (result != null) {
				JsonElement list = result.getData();
				// The array is taken from data when data is one; otherwise readContent looks under
				// the list key.
				if (list != null && list.isJsonArray()) {
					items = new Gson().fromJson(list, new TypeToken<ArrayList<ComicListItem>>() {
					}.getType());
				} else {
					items = result.readContent("list", new TypeToken<ArrayList<ComicListItem>>() {
					}.getType());
				}
			}
		} catch (RuntimeException e) {
			// Any parse exception makes the whole reply count as an error, handled the same way as
			// a failed request.
			result = null;
		}
		if (result == null) {
			onError(-1, "数据解析失败");
			return;
		}
		if (items == null) {
			items = new ArrayList<ComicListItem>();
		}
		// pageNo advances only on a parsed reply, so a failed page is requested again with the
		// same number.
		fragment.pageNo = page;
		// For example, hasNext true with 20 items keeps paging, while hasNext true with 0 items
		// stops, because an empty page cannot advance.
		fragment.hasMore = result.getHasNext() && !items.isEmpty();
		fragment.adapter.addData(items, page);
		fragment.listView.onMoreLoadComp();
		fragment.listView.setEnableFooter(fragment.hasMore);
		// An empty first page keeps the progress bar visible with an empty-list message instead of
		// hiding it.
		if (page == 1 && items.isEmpty()) {
			fragment.progressBar.setProgressLoadError("暂时没有漫画");
		} else {
			fragment.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		fragment.loading = false;
		if (!fragment.isAdded()) {
			return;
		}
		// A failed first page shows retry on the progress bar. A failed later page only ends the
		// list's more-loading state and leaves hasMore set, so scrolling can ask again.
		if (page == 1) {
			fragment.progressBar.setVisibility(View.VISIBLE);
			fragment.progressBar.setProgressLoadError("加载失败，点击重试");
		} else {
			fragment.listView.onMoreLoadComp();
		}
	}
}
