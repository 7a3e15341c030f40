/*
 * Configures FavoriteChangeListener for removal with a false flag, new button text, and success
 * and failure toasts.
 */
package com.u17.comic.activity;

/**
 * 移出书架的结果：成功后按钮改为“加入书架”，失败时提示原因
 */
class RemoveFavoriteListener extends FavoriteChangeListener {

	RemoveFavoriteListener(ComicInfoActivity activity) {
		super(activity, false, "加入书架", "已移出书架", "移出书架失败");
	}
}
