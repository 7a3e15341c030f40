package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 评论页顶栏：左键返回，右键发表评论
 */
class CommentTopBarListener implements TopBar.OnTopBarClickListener {

	private final CommentActivity activity;

	CommentTopBarListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}

	@Override
	public void onClickRightButton() {
		// Reuses the comment button's logic, including its netNode check; null is passed as the
		// view because that handler does not read it.
		new CommentButtonClickListener(activity).onClick(null);
	}
}
