/*
 * Routes every touch on the downloading list header to the list's gesture detector. The detector's
 * result tells the header whether the event was consumed.
 */
package com.u17.comic.listview;

import android.view.MotionEvent;
import android.view.View;

/**
 * 下载中列表标题的触摸交给手势检测
 */
class LoadingListHeaderTouchListener implements View.OnTouchListener {

	private final ComicInfoLoadingList list;

	LoadingListHeaderTouchListener(ComicInfoLoadingList list) {
		this.list = list;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return list.gestureDetector.onTouchEvent(event);
	}
}
