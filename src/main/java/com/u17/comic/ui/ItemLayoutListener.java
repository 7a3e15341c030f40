/*
 * Copies the item's laid-out width and height into realWidth and realHeight on every global layout
 * pass of the view tree.
 */
package com.u17.comic.ui;

import android.view.ViewTreeObserver;

/**
 * 布局完成后记下菜单项的实际宽高
 */
class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final QuadCurveMenuItem item;

	ItemLayoutListener(QuadCurveMenuItem item) {
		this.item = item;
	}

	@Override
	public void onGlobalLayout() {
		item.realWidth = item.getWidth();
		item.realHeight = item.getHeight();
	}
}
