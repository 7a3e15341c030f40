/*
 * Toggles the downloaded list between shown and hidden on a single tap of its header. It then
 * reports EVENT_VISIBLE, with no data, to the list's event listener.
 */
package com.u17.comic.listview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;

/**
 * 点击已下载列表的标题展开或收起列表
 */
class LoadedListGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final ComicInfoLoadedList list;

	LoadedListGestureListener(ComicInfoLoadedList list) {
		this.list = list;
	}

	/**
	 * Returning true on down lets the detector keep receiving the gesture, so the tap can be
	 * recognized.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		list.setListVisible(!list.isListVisible());
		if (list.eventListener != null) {
			list.eventListener.onEvent(ComicInfoDownLoadAdpater.EVENT_VISIBLE, null);
		}
		return true;
	}
}
