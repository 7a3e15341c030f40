/*
 * Draws a radio button that can paint an extra centred drawable and a small red dot over its
 * normal rendering. The constructor reads the drawable and its width-to-height scale from the
 * MainRadioButton styled attributes, and setCustomDrawable can replace them later. setCircleState
 * turns the dot on or off. Both setters invalidate the view so onDraw repaints, and
 * drawableStateChanged passes the button's state into the drawable so stateful drawables follow
 * checked and pressed changes.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import util.AppUtil;

/**
 * 带有小红点
 */

public class U17CustomRadioButton extends RadioButton {

    /** 绘制的圆点圆点的半径dp */
    public static final float CIRCLE_RADIUS_DP = 2.5f;

    private boolean showCircle = false;
    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable customDrawable;

    /**
     * Width of the custom drawable as a multiple of the view height; 1 keeps it square.
     */
    private float drawableScale = 1f;
    private Context context;

    public U17CustomRadioButton(Context context) {
        this(context, null, 0);
    }

    public U17CustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public U17CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Reads both custom attributes from the theme, and the recycle in finally releases the
        // TypedArray even if a read throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainRadioButton, 0, 0);
        try {
            customDrawable = ta.getDrawable(R.styleable.MainRadioButton_customButton);
            drawableScale = ta.getFloat(R.styleable.MainRadioButton_radio, 1f);
        } finally {
            ta.recycle();
        }

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getResources().getColor(R.color.color_f43530));
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setCircleState(boolean show){
        showCircle = show;
        invalidate();
    }

    public  void setCustomDrawable(Drawable drawable,float radio){
        drawableScale = radio;
        customDrawable = drawable;
        invalidate();
    }

    public static final float BUTTON_WIDTH_RATIO = 0.65f;
    /** 圆点圆心横坐标占按钮宽度的比例 */
    public static final float CIRCLE_X_RATIO = 0.65f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(customDrawable != null){
            Drawable drawable = customDrawable;
            int height = getHeight();
            // Centres the drawable horizontally. For a 100x60 view with scale 1, _w is 60 and _d
            // is 20, so the bounds run from 20 to 80 across the full height.
            int _w = (int) (getHeight()*drawableScale);
            int _d = (int) ((getWidth() - _w)/2d);
            drawable.setBounds(_d, 0, getWidth() - _d, height);
            if (customDrawable != null) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                // The bounds are in view coordinates, so when the view is scrolled the canvas is
                // shifted by the scroll offset and then shifted back. This keeps the drawable in
                // place on screen.
                if (scrollX == 0 && scrollY == 0) {
                    customDrawable.draw(canvas);
                } else {
                    canvas.translate(scrollX, scrollY);
                    customDrawable.draw(canvas);
                    canvas.translate(-scrollX, -scrollY);
                }
            }
        }
        if (showCircle) {
            // The dot's centre sits at 65% of the width and 20dp above the bottom edge, with a
            // 2.5dp radius; both dp values go through AppUtil.dpToPx.
            canvas.drawCircle((int) (getWidth()*CIRCLE_X_RATIO),(getHeight()-AppUtil.dpToPx(context,20f)), AppUtil.dpToPx(context,CIRCLE_RADIUS_DP),circlePaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = customDrawable;
        if (drawable != null && drawable.isStateful() && drawable.setState(getDrawableState())) {
            invalidate();
        }
    }

}
