/*
 * An image-based menu item that passes every touch to a GestureDetector built around an
 * ItemGestureListener, and registers an ItemLayoutListener on its view tree when it is created.
 * When a finger lifts while the dragging flag is set, it clears the selected state and the flag,
 * then tells the owning menu's drag listener that this item's drag has stopped. Touches the
 * detector does not consume fall through to normal ImageView handling.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 *	四角曲线菜单项，也包括拖放之类的功能
 *
 */

public class QuadCurveMenuItem extends ImageView {

	/**
	 * Owning menu, set through setmMenu; it must be set before a drag can end, because the
	 * drag-stop callback is reached through it.
	 */
	QuadCurveMenu menu;

	private int itemId = 0;
	
	int realWidth = 0;
	int realHeight = 0;
	
	private float xD = 0;
	private float yD = 0;
	private int index = 0;
	
	/**
	 * Checked on ACTION_UP; while true, lifting the finger ends the drag and fires the stop
	 * callback.
	 */
	boolean dragging = false;
	private GestureDetector gestureDetector;

	public QuadCurveMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		gestureDetector = new GestureDetector(new ItemGestureListener(this));
		setClickable(true);
		getViewTreeObserver().addOnGlobalLayoutListener(new ItemLayoutListener(this));
	}

	public QuadCurveMenu getmMenu() {
		return menu;
	}

	public void setmMenu(QuadCurveMenu menu) {
		this.menu = menu;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getxD() {
		return xD;
	}

	public void setxD(float xD) {
		this.xD = xD;
	}

	public float getyD() {
		return yD;
	}

	public void setyD(float yD) {
		this.yD = yD;
	}
	
	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector sees every event first, including the final ACTION_UP, so gesture callbacks
		// run before the drag-stop logic below.
		boolean handle = gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP && dragging) {

			setSelected(false);
			dragging = false;

			// The order matters: the flag is already cleared here, so a second ACTION_UP cannot
			// report the same drag stop twice.
			menu.getOnContextItemDragListener().OnContextItemDragStop(this);

		}

		// If the detector did not consume the event, ImageView handling still applies (press
		// state, clicks).
		return !handle ? super.onTouchEvent(event) : handle;
	}
}
