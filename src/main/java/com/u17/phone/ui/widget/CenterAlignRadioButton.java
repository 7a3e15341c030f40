/*
 * A radio button that draws its own icon on top of the normal rendering. The icon is centred
 * horizontally and placed at the top, centre or bottom according to the view's vertical gravity.
 * It comes from an XML attribute read in the two-argument constructor or from setCustomDrawable.
 * drawableStateChanged passes the view's current state to it, so a state-list drawable shows the
 * matching image.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.u17.comic.phone.R;

/**
 *
 *          功能描述: radioButton 自定义图标，图标水平居中绘制，竖直方向按gravity对齐
 */
public class CenterAlignRadioButton extends RadioButton {

    private Drawable customDrawable;       //自定义图标

    public CenterAlignRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterAlignRadioButton(Context context) {
        super(context);
    }
    public CenterAlignRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the attribute. Views built with the other constructors have
        // no icon until setCustomDrawable is called.
        if(attrs!=null){
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CompoundButton, 0, 0);
            customDrawable = a.getDrawable(1);  // 自定义图标
        }
    }

    @Override
    public boolean performClick() {
        // toggle runs before the normal click handling, so the checked state has changed by the
        // time click listeners are called.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    /**
     * 设置自定义控件图标
     * @param resId
     */
    public void setCustomDrawable(int resId){
        // The new drawable receives the view's state only at the next drawableStateChanged.
        customDrawable = getResources().getDrawable(resId);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] myDrawableState = getDrawableState();

        // Set the state of the Drawable
        // Drawable may be null when checked state is set from XML, from the constructor
        if (customDrawable != null && customDrawable.isStateful()) {
            customDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
            /*  图标设置 */
        if(customDrawable!=null){
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int drawableHeight=customDrawable.getIntrinsicHeight();
            // Any vertical gravity other than centre or bottom leaves top at 0, so the icon is
            // top-aligned.
            int top=0;
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    // Example: view height 48, icon height 24 gives top = 12.
                    top = (getHeight() - drawableHeight) / 2;
                    break;

                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
            }
            int   drawableWidth=customDrawable.getIntrinsicWidth();
            // Example: view width 100, icon width 24 gives left = 38 and right = 62.
            int left=(getWidth()-drawableWidth)/2;
            int right=left+drawableWidth;
            int bottom=top+drawableHeight;

            customDrawable.setBounds(left,top,right,bottom);
            customDrawable.draw(canvas);
        }
    }

}
