package com.u17.comic.activity;

import com.u17.comic.ui.TopBar;

/**
 * 顶栏左键返回
 */
class HistoryRecordsTopBarClickListener implements TopBar.OnTopBarClickListener {

	private final HistoryRecordsActivity activity;

	HistoryRecordsTopBarClickListener(HistoryRecordsActivity activity) {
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
