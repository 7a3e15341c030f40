/*
 * Keeps the guide's indicator dots in step with the page that is showing.
 */
package com.u17.comic.activity;

import android.support.v4.view.ViewPager;

/**
 * 引导页翻页时选中对应的指示点
 */
class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// All dots are cleared first so that only one stays selected.
		GuideActivity.resetDotSelection(activity);
		switch (position) {
			case 0:
				activity.dot1.setSelected(true);
				break;
			case 1:
				activity.dot2.setSelected(true);
				break;
			case 2:
				activity.dot3.setSelected(true);
				break;
			case 3:
				activity.dot4.setSelected(true);
				break;
			// Any position of 4 or more selects the fifth dot.
			default:
				activity.dot5.setSelected(true);
				break;
		}
	}
}
