/*
 * Toggles the downloading list between shown and hidden on a single tap of its header. It then
 * reports EVENT_VISIBLE, with no data, to the list's event listener.
 */
package com.u17.comic.listview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.u17.comic.adapter.ComicInfoDownLoadAdpater;

/**
 * 点击下载中列表的标题展开或收起列表
 */
class LoadingListGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final ComicInfoLoadingList list;

	LoadingListGestureListener(ComicInfoLoadingList list) {
		this.list = list;
	}

	/**
	 * Without true here the detector would not receive the rest of the gesture, and no tap would
	 * be reported.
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
