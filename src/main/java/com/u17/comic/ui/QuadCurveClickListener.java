/*
 * Click handler for menu items, and the clicked view must be a QuadCurveMenuItem. The menu's
 * selected listener is told first, if one is set, and then the menu closes with that item.
 */
package com.u17.comic.ui;

import android.view.View;

/**
 * 菜单项的点击：通知选中监听，然后以该项收起菜单
 */
class QuadCurveClickListener implements View.OnClickListener {

	private final QuadCurveMenu menu;

	QuadCurveClickListener(QuadCurveMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		QuadCurveMenuItem item = (QuadCurveMenuItem) v;
		if (menu.selectedListener != null) {
			menu.selectedListener.OnContextItemSelected(item);
		}
		menu.close(item);
	}
}
