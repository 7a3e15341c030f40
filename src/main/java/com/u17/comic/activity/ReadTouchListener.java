/*
 * While the menu overlay is visible each touch is consumed and the menu hides when the finger
 * lifts; otherwise false lets the page below handle it.
 */
package com.u17.comic.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 阅读页上的触摸层：菜单显示时点击收起菜单并消费事件，否则交给下面的页面
 */
class ReadTouchListener implements View.OnTouchListener {

	private final ComicLocalReadActivity activity;

	ReadTouchListener(ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.uiPageView.isVisible()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.uiPageView.disVisible();
			}
			return true;
		}
		return false;
	}
}
