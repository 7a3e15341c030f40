package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 评分页顶栏：左键返回
 */
class ScoreTopBarListener implements TopBar.OnTopBarClickListener {

	private final ScoreActivity activity;

	ScoreTopBarListener(ScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickLeftButton() {
		activity.finish();
	}

	@Override
	public void onClickRightButton() {
	}
}
