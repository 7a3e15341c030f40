/*
 * Passes every touch on the downloaded list header to the list's gesture detector. The detector's
 * result decides whether the header keeps receiving the gesture.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 已下载列表标题的触摸交给手势检测
 */
class LoadedListHeaderTouchListener implements View.OnTouchListener {

	private final ComicInfoLoadedList list;

	LoadedListHeaderTouchListener(ComicInfoLoadedList list) {
		this.list = list;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return list.gestureDetector.onTouchEvent(event);
	}
}
