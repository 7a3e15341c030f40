/*
 * Closes the chapter panel on a fling that moves right faster than it moves vertically.
 */
package com.u17.comic.pageview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右快速滑动收起章节面板
 */
class ComicReadChapterGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final ComicReadChapterPageView page;

	ComicReadChapterGestureListener(ComicReadChapterPageView page) {
		this.page = page;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example: vx 800 with vy 300 closes the panel. vx 800 with vy 900, or vx -800, does not,
		// and the fling is left unconsumed.
		if (velocityX > 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
			page.disVisible();
			return true;
		}
		return false;
	}
}
