/*
 * Fling detector for the bookmark panel. A fling counts only when it moves rightward and is more
 * horizontal than vertical. For example, velocityX 800 with velocityY 300 closes the panel and
 * consumes the event.
 */
package com.u17.comic.pageview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动收起书签列表
 */
class ComicReadLabelGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final ComicReadLabelPageView page;

	ComicReadLabelGestureListener(ComicReadLabelPageView page) {
		this.page = page;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (velocityX > 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
			page.disVisible();
			return true;
		}
		return false;
	}
}
