/*
 * A two-state toggle that shows one ImageView with either the on drawable or the off drawable. The
 * state changes through setButtonState or through touch. Lifting the finger on the right half
 * checks it and lifting on the left half unchecks it. If the lift side already matches the state,
 * a fast horizontal flick that started on the other half toggles it instead. Every change calls
 * the listener first and then updates the image.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import android.view.View;

/**
* 滑块按钮
*
*/

public class SliderButton extends LinearLayout {

	private boolean checked = false;
	/**
	 * Press start x, or null while no press is being tracked.
	 */
	private Float pressX = null;
	private ImageView icon = null;
	/**
	 * Laid-out width in px, used to find the midpoint between the off half and the on half.
	 */
	private int width = 0;
	private int offResId;
	private int onResId;
	
	private long pressTime = 0;
	private long releaseTime = 0;
	
	private SliderButton.OnStateChangeListener stateListener = null;
	
	public SliderButton(Context context) {
		super(context);
		init();
	}
	
	public SliderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.SliderButton);
		 final int N = t.getIndexCount();
        for (int i=0; i<N; i++) {
            int attr = t.getIndex(i);
            switch (attr) {
            // Styleable positions: 0 is the start state, 1 is the on drawable, 2 is the off
            // drawable.
            case 0:
            	checked = t.getBoolean(attr, false);
            	break;
            case 2:
            	offResId = t.getResourceId(attr, 0);
            	break;
            case 1:
            	onResId = t.getResourceId(attr, 0);
            }
        }
        t.recycle();
		init();
		// The icon only exists after init, so the first image can be set only at this point.
		updateImage();
	}
	
	private void init() {
		setClickable(true);
		// 加载了父布局
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.ui_slider_button, this);
		icon = (ImageView) findViewById(R.id.sliderImg);
	}
    
	public void setButtonState(boolean checked) {
		// Setting the same state again does nothing and does not call the listener.
		if (this.checked != checked) {
			this.checked = checked;
			if (stateListener != null) {
				stateListener.onStateChange(this, this.checked);
			}
			updateImage();
		}
	}
	
	public boolean getButtonState() {
		return checked;
	}
	
	public void setOnStateChangeListener(SliderButton.OnStateChangeListener l) {
		this.stateListener = l;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, 
			int right, int bottom) {
		
		width = right - left;
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private void updateImage() {
		if (checked) {
			icon.setImageResource(onResId);
		} else {
			icon.setImageResource(offResId);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the first ACTION_DOWN of a press is recorded; pressX stays set until ACTION_UP
			// clears it.
			if (pressX == null) {
				pressX = event.getX();
				pressTime = System.currentTimeMillis();
			}
			break;
			
		case MotionEvent.ACTION_UP:
			boolean change = false;
			if (pressX != null) {
			    
				float tmp = pressX;
				pressX = null;
				float curPos = event.getX();
				releaseTime = System.currentTimeMillis();
				long time = releaseTime - pressTime;
				
				// Example: width 200 gives mid 100, so a release at x = 40 while checked unchecks
				// the button.
				int mid = width / 2;
				if (curPos < mid) {
					if (checked) {
						checked = false;
						change = true;
					} 
					
				} else {
					if (!checked) {
						checked = true;
						change = true;
					}
				}
				
				// Example: checked, press at x = 150, release at x = 120 after 150 ms. The release
				// is on the right half, so its position changes nothing, but dis = -30, the press
				// took under 200 ms and began at or right of mid, so the button is unchecked.
				if (!change) {
					
					int dis = (int) (curPos - tmp);
					if (dis != 0) {
						if (dis < 0) {
							// 时间很短，视为向左滑动了
							if (time < 200 && checked && tmp >= mid) {
								checked = false;
								change = true;
							}
							
						}
						if (dis > 0) {
							if (time < 200 && !checked && tmp <= mid) {
								checked = true;
								change = true;
							}
							
						}
					} 
				}
				
				// 状态改变, 图标和回调同步进行
				if (change) {
					if (stateListener != null) {
						stateListener.onStateChange(this, checked);
					}
					updateImage();
					
				}
			}
			
			break;
		}
		// The layout is clickable, so the LinearLayout handling reports the touch as consumed.
		return super.onTouchEvent(event);
	}

    public interface OnStateChangeListener {

    	public void onStateChange(View v, boolean state);
    }
}
