package com.u17.comic.fragment;

import com.u17.comic.util.AppUtil;

/**
 * 取消清空数据
 */
class ClearDataCancelListener extends AppUtil.DismissListener {

	ClearDataCancelListener(MoreFragment fragment) {
	}
}
