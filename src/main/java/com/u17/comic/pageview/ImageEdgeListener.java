/*
 * Called when the local reader scrolls past the first or last image. It tries the previous or next
 * chapter, shows a toast when there is none, and returns whether the chapter changed.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ComicLocalImageTouchContainer;

/**
 * 翻过本章第一页或最后一页时切换到上一章或下一章，没有时提示
 */
class ImageEdgeListener implements ComicLocalImageTouchContainer.OnOutImageEdgeListner {

	private final ComicLocalReadPageView page;

	ImageEdgeListener(ComicLocalReadPageView page) {
		this.page = page;
	}

	@Override
	public boolean onOutImageEdge(boolean isFirstImage) {
		boolean changed = isFirstImage ? page.changeToPreChapter() : page.changeToNextChapter();
		if (!changed) {
			page.activity.displayToast(isFirstImage ? "已经是第一页了" : "已经是最后一页了");
		}
		return changed;
	}
}
