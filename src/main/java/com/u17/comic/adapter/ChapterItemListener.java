/*
 * Forwards a chapter's download click to the listener set on ChapterListAdapter, or does nothing
 * when none is set.
 */
package com.u17.comic.adapter;

import com.u17.comic.listview.ChapterListView;
import com.u17.phone.model.Chapter;

/**
 * 章节行的下载点击：补上章节在列表中的位置后交给适配器的监听器
 */
class ChapterItemListener implements ChapterListView.OnDownLoadClickListener {

	private final ChapterListAdapter adapter;

	ChapterItemListener(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDownLoadClick(Chapter chapter, int position, int state) {
		if (adapter.downLoadClickListener == null) {
			return;
		}
		// A negative position is replaced by the first index holding this same chapter object,
		// compared by identity rather than equals. If nothing matches, the negative value is
		// passed on.
		if (position < 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItem(i) == chapter) {
					position = i;
					break;
				}
			}
		}
		adapter.downLoadClickListener.onDownLoadClick(chapter, position, state);
	}
}
