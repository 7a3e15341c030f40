/*
 * Every downloaded chapter is already in the list, so a request for more ends the loading state at
 * once and then hides the footer so it is not asked again.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.MoreButtonListView;

/**
 * 已下载的章节一次读完，没有更多：收起列表底部
 */
class ChapterComMoreListener implements MoreButtonListView.OnMoreListener {

	private final DownChapterComActivity activity;

	ChapterComMoreListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMore() {
		activity.chapterList.onMoreLoadComp();
		activity.chapterList.setEnableFooter(false);
	}
}
