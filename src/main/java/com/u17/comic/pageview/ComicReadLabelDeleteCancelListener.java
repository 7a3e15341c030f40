/*
 * Cancel action for the delete-bookmark dialog; all of its behaviour comes from
 * AppUtil.DismissListener.
 */
package com.u17.comic.pageview;

import com.u17.comic.util.AppUtil;

/**
 * 取消删除书签
 */
class ComicReadLabelDeleteCancelListener extends AppUtil.DismissListener {

	ComicReadLabelDeleteCancelListener(ComicReadLabelPageView page) {
	}
}
