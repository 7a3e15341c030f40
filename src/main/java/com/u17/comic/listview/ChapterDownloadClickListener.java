/*
 * Forwards a tap on a chapter's download icon to the list's download click listener. The chapter
 * and load state are read at click time, so the listener gets the current state.
 */
package com.u17.comic.listview;

import android.view.View;

/**
 * 点击章节的下载状态图标：把章节和当前下载状态交给下载点击监听器（位置由列表补上）
 */
class ChapterDownloadClickListener implements View.OnClickListener {

	private final ChapterListView view;

	ChapterDownloadClickListener(ChapterListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while no listener is registered.
		if (view.downLoadClickListener != null) {
			view.downLoadClickListener.onDownLoadClick(view.chapter, -1, view.loadState);
		}
	}
}
