/*
 * Turns scroll gestures on a menu item into drag callbacks on the menu's drag listener. onDown
 * clears the last point, so the first scroll of each gesture marks the item as dragging and
 * selected and fires the start callback. Every scroll then reports the offset from the gesture's
 * start together with the previous offset.
 */
package com.u17.comic.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 菜单项的拖动：手势的第一次滑动开始拖动，之后每次滑动报告当前点和上一点（相对菜单项的原位置）
 */
class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final QuadCurveMenuItem item;

	/**
	 * NaN marks that no drag has started yet in the current gesture.
	 */
	private float lastX = Float.NaN;
	private float lastY = Float.NaN;

	ItemGestureListener(QuadCurveMenuItem item) {
		this.item = item;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 每个新手势都从开始拖动算起
		lastX = Float.NaN;
		lastY = Float.NaN;
		return super.onDown(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		QuadCurveMenu.OnContextItemDragListener listener = item.menu.getOnContextItemDragListener();
		if (listener != null) {
			// Raw screen coordinates relative to the down event: a down at 100 with the finger now
			// at 130 gives x = 30.
			float x = e2.getRawX() - e1.getRawX();
			float y = e2.getRawY() - e1.getRawY();
			if (Float.isNaN(lastX)) {
				item.dragging = true;
				item.setSelected(true);
				listener.OnContextItemDragStart(item);
				lastX = 0;
				lastY = 0;
			}
			listener.OnContextItemDraging(item, x, y, lastX, lastY);
			lastX = x;
			lastY = y;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
