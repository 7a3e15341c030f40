/*
 * Keeps the two tab buttons in step with the pager: when a page becomes selected, index 0 checks
 * the first tab and any other index checks the second.
 */
package com.u17.comic.activity;

import android.support.v4.view.ViewPager;

/**
 * 翻页时选中对应的标签
 */
class HistoryRecordsPageChangeListener implements ViewPager.OnPageChangeListener {

	private final HistoryRecordsActivity activity;

	HistoryRecordsPageChangeListener(HistoryRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			activity.firstTab.setChecked(true);
		} else {
			activity.secondTab.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
