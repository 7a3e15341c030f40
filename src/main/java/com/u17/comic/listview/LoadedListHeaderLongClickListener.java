/*
 * Consumes a long press on the downloaded list header by returning true, so nothing else reacts to
 * it.
 */
package com.u17.comic.listview;

import android.view.View;

/**
 * 长按已下载列表的标题不做处理，只消费事件
 */
class LoadedListHeaderLongClickListener implements View.OnLongClickListener {

	private final ComicInfoLoadedList list;

	LoadedListHeaderLongClickListener(ComicInfoLoadedList list) {
		this.list = list;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
