/*
 * Handles a tap in the reader's chapter list: it looks up the tapped Chapter in the page's adapter
 * and hides the chapter panel. It then asks the page's change listener, if one is set, to jump to
 * that chapter at page index 0.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.model.Chapter;

/**
 * 选中章节后收起面板并切换到该章第一页
 */
class ComicReadChapterItemClickListener implements AdapterView.OnItemClickListener {

	private final ComicReadChapterPageView page;

	ComicReadChapterItemClickListener(ComicReadChapterPageView page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Chapter chapter = (Chapter) page.adapter.getItem(position);
		page.disVisible();
		if (page.changeListener != null) {
			page.changeListener.onChangeToChapter(chapter, page.comicDetail, 0);
		}
	}
}
