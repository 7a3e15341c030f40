/*
 * Gives the letter list the same scroll handling as the update list.
 */
package com.u17.comic.fragment.favorite;

/**
 * 按字母排列的列表快速滑动时暂停读取封面，同按更新排列的列表
 */
class LetterScrollListener extends ComicScrollListener {

	LetterScrollListener(ShelfRecodsFragment fragment) {
		super(fragment);
	}
}
