/*
 * Applies the result of adding a comic to the bookshelf or removing it. The constructor fixes the
 * state and texts to use, so one class serves both directions.
 */
package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.core.visit.VisitorListener;

/**
 * 加入或移出书架的结果：成功后记下收藏状态、改按钮文字并提示，失败时提示原因
 */
class FavoriteChangeListener implements VisitorListener<Object> {

	private final ComicInfoActivity activity;
	/**
	 * The favourite state to record on success: true after adding, false after removing.
	 */
	private final boolean favorite;
	private final String buttonText;
	private final String doneText;
	/**
	 * Shown on error when the server gives no description.
	 */
	private final String failText;

	FavoriteChangeListener(ComicInfoActivity activity, boolean favorite, String buttonText, String doneText,
			String failText) {
		this.activity = activity;
		this.favorite = favorite;
		this.buttonText = buttonText;
		this.doneText = doneText;
		this.failText = failText;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		// isFavorite changes only on success, so a failed request leaves the button and state as
		// they were.
		activity.isFavorite = favorite;
		activity.favoriteButton.setText(buttonText);
		activity.displayToast(doneText);
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? failText : description);
		}
	}
}
