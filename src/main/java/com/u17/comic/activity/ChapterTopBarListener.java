/*
 * Closes the in-progress chapters screen from the top bar's left button, with all behaviour
 * inherited.
 */
package com.u17.comic.activity;

/**
 * 顶栏左键返回
 */
class ChapterTopBarListener extends BackTopBarListener {

	ChapterTopBarListener(DownChapterActivity activity) {
		super(activity);
	}
}
