/*
 * Draggable image item of a QuadCurveMenu. A GestureDetector turns touch moves into calls on the
 * menu's drag listener: the first scroll of a gesture starts the drag and selects the item, and
 * every scroll reports movement. onTouchEvent ends the drag when the finger goes up. The menu must
 * be set through setmMenu before a drag begins, since both paths call it directly.
 */
package com.u17.phone.ui.widget.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class QuadCurveMenuItem extends ImageView{
	
	private QuadCurveMenu menu;
	
	private int itemId=0;
	
	int realWidth = 0;

	int realHeight = 0;

	private float xDistance = 0;

	private float yDistance = 0;

	private int index = 0;

	private boolean dragging = false;
	private GestureDetector gestureDetector;
	public QuadCurveMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		gestureDetector = new GestureDetector(new DragGestureListener());
		getViewTreeObserver().addOnGlobalLayoutListener(new MenuLayoutListener(this));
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
		return xDistance;
	}

	public void setxD(float xD) {
		this.xDistance = xD;
	}

	public float getyD() {
		return yDistance;
	}

	public void setyD(float yD) {
		this.yDistance = yD;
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

	/**
	 * Feeds the detector first, then on finger up after a drag clears the selection and reports
	 * the end. The detector's callbacks return the SimpleOnGestureListener defaults, so the
	 * ImageView's own handling usually decides the result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean r = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
            setSelected(false);
            dragging = false;
            menu.getOnContextItemDragListener().onDragEnd(this);
        }
        return r ? true : super.onTouchEvent(event);
    }

	class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * NaN means no scroll has been seen since the last down, so the next onScroll starts the
         * drag.
         */
        private float lastX = Float.NaN;
        private float lastY = Float.NaN;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (menu.getOnContextItemDragListener() != null) {
            	// Visible window frame, whose top is taken off y below; the cast requires the
            	// item's context to be an Activity.
            	Rect r=new Rect();
            	((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The finger's raw position, less where it touched inside the item at down and
                // less the item's left or top, then shifted by twice menu.getR().
                float x = e2.getRawX() - e1.getX() - getLeft();
                float y = e2.getRawY() - e1.getY() - getTop()-r.top;
                x += menu.getR()*2;
                y += menu.getR()*2;
                // Detector distances are previous minus current, so negating them gives movement
                // in the finger's direction; only the first scroll uses these values.
                distanceX = -distanceX;
                distanceY = -distanceY;
                // Total raw displacement since down; a down at 100 and a current position of 160
                // gives 60.
                float distanceFromStartPointX = e2.getRawX() - e1.getRawX();
                float distanceFromStartPointY = e2.getRawY() - e1.getRawY();
                // After the first scroll, each step is recomputed from the previous computed
                // position.
                if (!Float.isNaN(lastX)) {
                    distanceX = x - lastX;
                    distanceY = y - lastY;
                } else {
                    dragging = true;
                    menu.getOnContextItemDragListener().onDragStart(QuadCurveMenuItem.this);
                    setSelected(true);
                }
                lastX = x;
                lastY = y;
                menu.getOnContextItemDragListener().onDragMove(QuadCurveMenuItem.this, distanceFromStartPointX, distanceFromStartPointY, distanceX, distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            lastX = Float.NaN;
            lastY = Float.NaN;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

	}

}
