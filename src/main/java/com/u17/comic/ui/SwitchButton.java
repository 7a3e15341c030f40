/*
 * A layout used as a two-sided switch. On finger lift it compares x with the horizontal midpoint,
 * and only when the finger lands on the side opposite the current one does it flip and report
 * whether the right side is now active. setLeftPressed changes the side without notifying.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwitchButton extends RelativeLayout {

	private SwitchButton.OnStateListener stateListener = null;
	private float midX = 0;
	private boolean leftPressed = true;
	
	public SwitchButton(Context context) {
		super(context);
	}
	public SwitchButton(Context context, AttributeSet set) {
		super(context, set);
	}
	public SwitchButton(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}
	
	
	public SwitchButton.OnStateListener getStateListener() {
		return this.stateListener;
	}
	
	public void setStateListener(SwitchButton.OnStateListener l) {
		this.stateListener = l;
	}
	
	public void setLeftPressed(boolean left) {
		this.leftPressed = left;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: a width of 300 px gives midX 150.
		midX = (r - l) / 2.0f;
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			float x = event.getX();
			if (!leftPressed) {
				// Only a lift on the other side counts; lifting exactly at midX changes nothing.
				if (x < midX) {
					leftPressed = true;
					if (stateListener != null) {
						stateListener.onStateChange(false);
					}
				}
			} else {
				if (x > midX) {
					leftPressed = false;
					if (stateListener != null) {
						stateListener.onStateChange(true);
					}
				}
			}
		}
		// Returning true claims the ACTION_DOWN, so the later ACTION_UP reaches this view.
		return true;
	}

    public interface OnStateListener {

    	void onStateChange(boolean stateRight);
    }
}
