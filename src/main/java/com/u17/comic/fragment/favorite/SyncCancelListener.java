/*
 * Dialog button listener for cancelling a shelf sync.
 */
package com.u17.comic.fragment.favorite;

import com.u17.comic.util.AppUtil;

/**
 * 取消同步书架
 */
class SyncCancelListener extends AppUtil.DismissListener {

	/**
	 * The fragment argument is not stored.
	 */
	SyncCancelListener(ShelfRecodsFragment fragment) {
	}
}
