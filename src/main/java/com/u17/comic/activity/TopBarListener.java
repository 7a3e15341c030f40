/*
 * Comic info top bar; click handling comes entirely from BackTopBarListener.
 */
package com.u17.comic.activity;

/**
 * 漫画详情顶栏：左键返回
 */
class TopBarListener extends BackTopBarListener {

	TopBarListener(ComicInfoActivity activity) {
		super(activity);
	}
}
