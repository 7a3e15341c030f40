/*
 * Mask taps close the bookmark panel, inheriting the behaviour of ComicReadLabelCloseListener.
 */
package com.u17.comic.pageview;

/**
 * 点击遮罩收起书签列表，同点击空白处
 */
class ComicReadLabelMaskClickListener extends ComicReadLabelCloseListener {

	ComicReadLabelMaskClickListener(ComicReadLabelPageView page) {
		super(page);
	}
}
