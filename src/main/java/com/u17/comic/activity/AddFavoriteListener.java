package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.core.visit.VisitorListener;

/**
 * 加入书架的结果：成功后按钮改为“取消收藏”，失败时提示原因（如书架已满）
 */
class AddFavoriteListener implements VisitorListener<Object> {

	private final ComicInfoActivity activity;

	AddFavoriteListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		activity.isFavorite = true;
		activity.favoriteButton.setText("取消收藏");
		activity.displayToast("已加入书架");
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? "加入书架失败" : description);
		}
	}
}
