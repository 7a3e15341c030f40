/*
 * Progress button that paints its progress drawable as a left-anchored fill whose width follows
 * progress over max progress. While the button is pressed, it paints a pressed-state drawable
 * across the whole view on top of the normal drawing.
 */
package com.dd.processbutton.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dd.processbutton.ProcessButton;
import com.u17.comic.phone.R;

/**
 * Default submit button.
 * 提交button
 */
public class SubmitProcessButton extends ProcessButton
{
	//按压时的前景色
	private static Drawable pressedDrawable;
	
	public SubmitProcessButton(Context context) {
		super(context);
	}

	public SubmitProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitProcessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}

	@Override
	public void drawProgress(Canvas canvas) {
		// The float cast avoids integer division: progress 30 of max 100 on a 200px-wide view
		// gives a 60px fill.
		final float fillSize = (getProgress() / (float)getMaxProgress())*getMeasuredWidth();
		getProgressDrawable().setBounds(mInset, mInset, (int) (fillSize) - mInset, mHeight - mInset);
		getProgressDrawable().draw(canvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isPressed()){
			// The field is static, so the drawable is loaded once and shared by every instance;
			// only its bounds are reset on each draw.
			if(pressedDrawable == null)
				pressedDrawable = getResources().getDrawable(R.drawable.fg_card_item_pressed);
			pressedDrawable.setBounds(0,0,mWidth,mHeight);
			pressedDrawable.draw(canvas);
		}
	}
}
