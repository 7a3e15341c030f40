/*
 * Cancels a delete prompt; the dismiss comes entirely from AppUtil.DismissListener, and the
 * activity argument is not stored.
 */
package com.u17.comic.activity;

import com.u17.comic.util.AppUtil;

/**
 * 取消删除
 */
class ChapterComDeleteCancelListener extends AppUtil.DismissListener {

	ChapterComDeleteCancelListener(DownChapterComActivity activity) {
	}
}
