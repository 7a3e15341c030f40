/*
 * Parses one page of comments and shows it. Page 0 replaces the list, and later pages are
 * appended. On success the loading flag is cleared, the total is shown and the list's footer is
 * set from hasNext. A failed parse takes the same path as a network error.
 */
package com.u17.comic.activity;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.core.visit.VisitorListener;
import com.u17.phone.model.JsonResult;

/**
 * 一页评论：content为评论列表（comments、total_comment）。第0页替换列表，以后的页追加；
 * 没有下一页时列表停止读取更多
 */
class CommentVisitorListener implements VisitorListener<String> {

	private final CommentActivity activity;
	/**
	 * The page this response answers; 0 marks a fresh load or a pull-to-refresh.
	 */
	private final int pageNo;

	CommentVisitorListener(CommentActivity activity, int pageNo) {
		this.activity = activity;
		this.pageNo = pageNo;
	}

	@Override
	public void onVisitFinish(String data, int errorCode, String errorMsg) {
		// The loading flag is cleared even when the activity is finishing, so it never stays set.
		if (activity.isFinishing()) {
			CommentActivity.stopLoading(activity);
			return;
		}
		CommentActivity.stopLoading(activity);
		JsonResult result = null;
		CommentTotalEntity total = null;
		try {
			// Parsing takes two steps: first the outer JsonResult, then its content object into
			// CommentTotalEntity. Content that is not a JSON object, or a RuntimeException from
			// Gson, leaves total null.
			result = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, JsonResult.class);
			JsonElement content = result == null ? null : result.getContent();
			if (content != null && content.isJsonObject()) {
				total = new Gson().fromJson(content, CommentTotalEntity.class);
			}
		} catch (RuntimeException e) {
			total = null;
		}
		if (total == null) {
			// A failed parse is routed through onError, which uses the server's message when there
			// is one and otherwise a tap-to-retry text.
			onError(-1, result == null || TextUtils.isEmpty(result.getMessage()) ? "加载失败，点击重试" : result.getMessage());
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		activity.adapter.setCommentNetNode(activity.netNode);
		// Page 0 replaces the data, sets the adapter on the list again and ends the
		// pull-to-refresh; later pages are appended with their page number.
		if (pageNo == 0) {
			activity.adapter.setData(total);
			activity.listView.setAdapter(activity.adapter);
			activity.listView.onRefreshComplete();
		} else {
			activity.adapter.addData(total, pageNo);
		}
		// pageNo is recorded only after success, so CommentMoreListener asks for the page after
		// the last one that actually loaded.
		activity.netNode.pageNo = pageNo;
		CommentActivity.showTotalComment(activity, total);
		// result cannot be null here, because total could only be parsed from it.
		if (result.getHasNext()) {
			activity.listView.onMoreLoadComp();
		} else {
			activity.listView.onMoreStop();
		}
	}

	@Override
	public void onError(int errorCode, String description) {
		CommentActivity.stopLoading(activity);
		if (activity.isFinishing()) {
			return;
		}
		// A failed first page shows a retryable error and closes the refresh; a failed later page
		// only ends the footer's loading, so the user can scroll down to try again.
		if (pageNo == 0) {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgressLoadError(TextUtils.isEmpty(description) ? "加载失败，点击重试" : description);
			activity.listView.onRefreshComplete();
		} else {
			activity.listView.onMoreLoadComp();
		}
	}
}
