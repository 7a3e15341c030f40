/*
 * Extends RecyclerView with a fast scroller configured entirely from XML attributes. When
 * customFastScrollEnabled is true, the attribute constructors read vertical and horizontal thumb
 * and track drawables plus bar width, height and side margin. They then build a FastScroller for
 * this view, adding the default thickness and minimum range from the support RecyclerView
 * dimensions. Views created with only a Context read no attributes and get no fast scroller.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.u17.commonui.R;

public class CustomFastScrollRecyclerView extends RecyclerView {

    public CustomFastScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CustomFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        if (null != attrs) {
            // defStyleRes is 0, so values come only from the layout attributes and from the theme
            // style named by defStyleAttr.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFastScrollRecyclerView, defStyleAttr, 0);
            // If the flag is absent or false, nothing is built.
            if (typedArray.getBoolean(R.styleable.CustomFastScrollRecyclerView_customFastScrollEnabled, false)) {
                // Both thumb drawables must be StateListDrawable in XML, or the casts fail with
                // ClassCastException while inflating. Width uses getDimensionPixelSize (rounded),
                // while height and margin use getDimensionPixelOffset (truncated). Each falls back
                // to -1 when unset.
                setupFastScroller((StateListDrawable) typedArray.getDrawable(R.styleable.CustomFastScrollRecyclerView_customFastScrollVerticalThumbDrawable),
                        typedArray.getDrawable(R.styleable.CustomFastScrollRecyclerView_customFastScrollVerticalTrackDrawable),
                        (StateListDrawable) typedArray.getDrawable(R.styleable.CustomFastScrollRecyclerView_customFastScrollHorizontalThumbDrawable),
                        typedArray.getDrawable(R.styleable.CustomFastScrollRecyclerView_customFastScrollHorizontalTrackDrawable),
                        typedArray.getDimensionPixelSize(R.styleable.CustomFastScrollRecyclerView_customFastScrollBarWidth, -1),
                        typedArray.getDimensionPixelOffset(R.styleable.CustomFastScrollRecyclerView_customFastScrollBarHeight, -1),
                        typedArray.getDimensionPixelOffset(R.styleable.CustomFastScrollRecyclerView_customFastScrollBarSideMargin, -1));
            }
            // Recycled on both paths so the TypedArray goes back to the pool.
            typedArray.recycle();
        }
    }

    private void setupFastScroller(@Nullable StateListDrawable verticalThumbDrawable, @Nullable Drawable verticalTrackDrawable,
                                   @Nullable StateListDrawable horizontalThumbDrawable, @Nullable Drawable horizontalTrackDrawable,
                                   int customFastScrollBarWidth, int customFastScrollBarHeight, int customFastScrollBarSideMargin) {
        // All four drawables are required. A missing one throws IllegalArgumentException from the
        // constructor, so inflating the layout fails.
        if (null == verticalThumbDrawable || null == verticalTrackDrawable || null == horizontalThumbDrawable || null == horizontalTrackDrawable) {
            throw new IllegalArgumentException("Trying to set fast scroller without both required drawables.");
        }

        Resources resources = getContext().getResources();

        // The result is not kept in a field, so passing this RecyclerView to the FastScroller
        // constructor is the only link between them here.
        FastScroller fastScroller = new FastScroller(this, verticalThumbDrawable, verticalTrackDrawable,
                horizontalThumbDrawable, horizontalTrackDrawable,
                customFastScrollBarWidth,
                customFastScrollBarHeight,
                resources.getDimensionPixelSize(android.support.v7.recyclerview.R.dimen.fastscroll_default_thickness),
                resources.getDimensionPixelSize(android.support.v7.recyclerview.R.dimen.fastscroll_minimum_range),
                customFastScrollBarSideMargin);
    }

}
