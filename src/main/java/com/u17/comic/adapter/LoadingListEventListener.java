/*
 * Relays events from the downloading list to ComicInfoDownLoadAdpater's own listener. For
 * EVENT_VISIBLE, a redraw is requested before the event is forwarded.
 */
package com.u17.comic.adapter;

import com.u17.comic.entity.DownLoadTask;

/**
 * 把列表的事件交给适配器的监听；列表展开或收起时刷新
 */
class LoadingListEventListener implements ComicInfoDownLoadAdpater.onEventListener {

	private final ComicInfoDownLoadAdpater adapter;

	LoadingListEventListener(ComicInfoDownLoadAdpater adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onEvent(int eventCode, DownLoadTask downLoadTask) {
		if (eventCode == ComicInfoDownLoadAdpater.EVENT_VISIBLE) {
			adapter.notifyDataSetChanged();
		}
		if (adapter.eventListener != null) {
			adapter.eventListener.onEvent(eventCode, downLoadTask);
		}
	}
}
