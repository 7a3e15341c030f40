/*
 * Draws an optional extra drawable on top of the normal radio button, centred horizontally and
 * placed vertically by the button's gravity. setCustomDrawable loads it, drawableStateChanged
 * keeps its state in step with the button's own drawable states, and onDraw positions and paints
 * it after the standard drawing.
 */
package com.u17.comic.phone.custom_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class CenterAlignRadioButton extends RadioButton {

    /**
     * Null until setCustomDrawable is called; while it is null, onDraw draws only the standard
     * button.
     */
    private Drawable customDrawable;

    public CenterAlignRadioButton(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterAlignRadioButton(Context context) {
        super(context);
    }

    public CenterAlignRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        toggle(); 
        return super.performClick(); 
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    public void setCustomDrawable(int drawableId) {
        this.customDrawable = getResources().getDrawable(drawableId);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] myDrawableState = getDrawableState();

        // Only stateful drawables such as selectors need the new state; invalidate then redraws so
        // the matching image shows.
        if (customDrawable != null && customDrawable.isStateful()) {
            customDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (customDrawable != null) {

            final int verticalGrivity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = customDrawable.getIntrinsicHeight();

            int y = 0;

            // Any gravity other than BOTTOM or CENTER_VERTICAL keeps y at 0, which pins the
            // drawable to the top. For a 100px-tall view and a 40px drawable, CENTER_VERTICAL
            // gives y = 30 and BOTTOM gives y = 60.
            switch (verticalGrivity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
            }

            int width = customDrawable.getIntrinsicWidth();
            int x = (getWidth() - width) / 2;

            customDrawable.setBounds(x, y, x + width, height + y);

            customDrawable.draw(canvas);
        }
    }
}
