/*
 * Keeps the parent from intercepting a touch sequence inside the downloaded list, and lets it
 * intercept again on up or cancel.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 列表嵌在外层列表中，滑动时不让外层拦截
 */
class LoadedListTouchListener implements View.OnTouchListener {

	private final ComicInfoLoadedList list;

	LoadedListTouchListener(ComicInfoLoadedList list) {
		this.list = list;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
					&& event.getAction() != MotionEvent.ACTION_CANCEL);
		}
		// Returning false leaves the event to the list's own handling, such as scrolling.
		return false;
	}
}
