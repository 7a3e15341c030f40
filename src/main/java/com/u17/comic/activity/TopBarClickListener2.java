/*
 * Comic list top bar; click handling comes entirely from BackTopBarListener.
 */
package com.u17.comic.activity;

/**
 * 漫画列表顶栏：左键返回
 */
class TopBarClickListener2 extends BackTopBarListener {

	TopBarClickListener2(ComicListActivity activity) {
		super(activity);
	}
}
