/*
 * Cancel action for the delete-task dialog, behaving as AppUtil.DismissListener.
 */
package com.u17.comic.pageview;

import com.u17.comic.util.AppUtil;

/**
 * 取消删除
 */
class DeleteCancelClickListener extends AppUtil.DismissListener {

	DeleteCancelClickListener(ComicInfoDownLoadPageView page) {
	}
}
