/*
 * Draws a prepared text Layout at the view's origin and sizes the view to that layout. setLayout
 * records the layout's width and height and requests a new measure when they change. onMeasure
 * then reports exactly those dimensions, ignoring the parent's specs. Without a layout the view
 * measures like a plain View and draws nothing of its own.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

public class U17LayoutView extends View {
    private Layout layout = null;// 给定要展现的Layout

    private int width;// 本组件所使用的宽度

    private int height;// 本组件所使用的高度

    public U17LayoutView(Context context) {
        super(context);
    }

    public U17LayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public U17LayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout must be non-null. A re-measure is requested only when its width or height differs
     * from the previous layout's; a redraw is requested every time.
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
        if (this.layout.getWidth() != this.width
                || this.layout.getHeight() != this.height) {
            this.width = this.layout.getWidth();
            this.height = this.layout.getHeight();
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Save and restore keep any canvas state changed by Layout.draw from affecting later
        // drawing.
        canvas.save();

        if (this.layout != null) {
            // A null highlight path and paint mean no selection highlight is drawn.
            this.layout.draw(canvas, null, null, 0);
        }

        canvas.restore();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (this.layout != null) {

            // Exact layout size: a 300x120 layout makes the view 300x120 even inside a wider
            // parent, and padding is not added.
            setMeasuredDimension(this.layout.getWidth(), this.layout.getHeight());

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
