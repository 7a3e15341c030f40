/*
 * On a long press of a downloaded chapter, cancels the delayed pressed highlight and clears the
 * pressed state. It then reports EVENT_DELETE with the chapter's task to the event listener.
 */
package com.u17.comic.listview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;

/**
 * 长按已下载的章节请求删除
 */
class LoadedViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final ComicInfoLoadedView view;

	LoadedViewGestureListener(ComicInfoLoadedView view) {
		this.view = view;
	}

	/**
	 * Returning true makes the detector follow the gesture long enough to detect the long press.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		view.handler.removeCallbacks(view.touchListener);
		view.touchContainer.setPressed(false);
		if (view.eventListener != null) {
			view.eventListener.onEvent(ComicInfoDownLoadAdpater.EVENT_DELETE, view.task);
		}
	}
}
