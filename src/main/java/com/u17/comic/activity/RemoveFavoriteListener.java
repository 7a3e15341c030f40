package com.u17.comic.activity;

import android.text.TextUtils;

import com.u17.core.visit.VisitorListener;

/**
 * 移出书架的结果：成功后按钮改为“加入书架”，失败时提示原因
 */
class RemoveFavoriteListener implements VisitorListener<Object> {

	private final ComicInfoActivity activity;

	RemoveFavoriteListener(ComicInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisitFinish(Object data, int errorCode, String errorMsg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissProgressDialog();
		activity.isFavorite = false;
		activity.favoriteButton.setText("加入书架");
		activity.displayToast("已移出书架");
	}

	@Override
	public void onError(int errorCode, String description) {
		if (!activity.isFinishing()) {
			activity.dismissProgressDialog();
			activity.displayToast(TextUtils.isEmpty(description) ? "移出书架失败" : description);
		}
	}
}
