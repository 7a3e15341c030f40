/*
 * Cancel button for the clear cache dialog; its behaviour comes from AppUtil.DismissListener.
 */
package com.u17.comic.fragment;

import com.u17.comic.util.AppUtil;

/**
 * 取消清空缓存
 */
class ClearCacheCancelListener extends AppUtil.DismissListener {

	ClearCacheCancelListener(MoreFragment fragment) {
	}
}
