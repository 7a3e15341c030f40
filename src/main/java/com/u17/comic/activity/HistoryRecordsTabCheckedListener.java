/*
 * Maps a checked tab to a pager index, the second tab to 1 and any other tab to 0.
 */
package com.u17.comic.activity;

import android.widget.RadioGroup;

/**
 * 选中标签时翻到对应的页
 */
class HistoryRecordsTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private final HistoryRecordsActivity activity;

	HistoryRecordsTabCheckedListener(HistoryRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int page = checkedId == activity.secondTab.getId() ? 1 : 0;
		// Skips the move when the pager is already on that page, as when a swipe checked the tab
		// itself.
		if (activity.pager.getCurrentItem() != page) {
			activity.pager.setCurrentItem(page);
		}
	}
}
