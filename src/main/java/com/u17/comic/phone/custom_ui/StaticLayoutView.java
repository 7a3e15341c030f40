/*
 * Draws a prebuilt text Layout directly on the canvas and sizes the view to exactly that layout's
 * width and height. setLayout stores the layout and caches its size, so a new layout pass is
 * requested only when the size changes. onMeasure then reports that size, and onDraw paints the
 * layout at the view's origin.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

public class StaticLayoutView extends View {

    private Layout textLayout = null;
    /**
     * Last width and height seen by setLayout. Both start at 0, so a first layout that measures
     * 0x0 triggers no requestLayout.
     */
    private int layoutWidth;
    private int layoutHeight;

    public StaticLayoutView(Context context) {
        super(context);
    }

    public StaticLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * layout must not be null, as it is dereferenced at once. A new layout pass is requested only
     * when width or height differs from the previous layout; a redraw is requested every time.
     */
    public void setLayout(Layout layout) {
        textLayout = layout;
        if (textLayout.getWidth() != layoutWidth || textLayout.getHeight() != layoutHeight) {
            layoutWidth = textLayout.getWidth();
            layoutHeight = textLayout.getHeight();
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if (textLayout != null) {
            // Drawn at the origin with no highlight path, so the view's padding is not applied.
            textLayout.draw(canvas, null, null, 0);
        }

        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a layout set, the parent's measure specs are ignored, so the view can report a size
        // larger than the space the parent offers.
        if (textLayout != null) {
            setMeasuredDimension(textLayout.getWidth(), textLayout.getHeight());
        } else {
            // With no layout yet, the default View measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
