/*
 * Configures FavoriteChangeListener for adding a comic: the add flag, the new button label, and
 * the success and failure texts.
 */
package com.u17.comic.activity;

/**
 * 加入书架的结果：成功后按钮改为“取消收藏”，失败时提示原因（如书架已满）
 */
class AddFavoriteListener extends FavoriteChangeListener {

	AddFavoriteListener(ComicInfoActivity activity) {
		super(activity, true, "取消收藏", "已加入书架", "加入书架失败");
	}
}
