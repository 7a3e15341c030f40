/*
 * Keeps a RecyclerView nested inside another scrolling view from fighting over gestures by
 * choosing who gets a drag from its direction. On ACTION_DOWN it records the touch point and
 * blocks its parent from intercepting. On each ACTION_MOVE before a drag has started, it compares
 * the movement against the touch slop and the axes the layout manager can scroll. It claims the
 * gesture only when the larger delta lies on a scrollable axis, and otherwise lets the parent
 * intercept again. Without a layout manager it defers entirely to RecyclerView's own interception.
 */
package com.u17.commonui.recyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 *
 * 改进后的recyclerView，添加一个内部recyclerView后，两者的滑动方向将不会出现冲突
 *
 */

public class DetectableRecyclerView extends RecyclerView{
    /**
     * Set only on ACTION_DOWN, so each move delta is measured from where the gesture started.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Minimum movement in pixels before a drag direction is decided.
     */
    private int touchSlop;

    public DetectableRecyclerView(Context context) {
        super(context);
        initTouchSlop();
    }

    public DetectableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public DetectableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        LayoutManager layoutManager = getLayoutManager();
        boolean result = false;
        if (layoutManager != null) {
            boolean canScrollHorizontally = layoutManager.canScrollHorizontally();
            boolean canScrollVertically = layoutManager.canScrollVertically();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Adding 0.5f before the int cast rounds non-negative coordinates to the
                    // nearest pixel.
                    lastTouchX = (int) (e.getX() + 0.5f);
                    lastTouchY = (int) (e.getY() + 0.5f);
                    if (getParent() != null) {
                        // Keeps ancestors from stealing the gesture before the first move shows
                        // its direction.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once RecyclerView is already dragging, the direction has been settled and is
                    // not re-evaluated.
                    if (getScrollState() != SCROLL_STATE_DRAGGING) {
                        int eventX = (int) (e.getX() + 0.5f);
                        int eventY = (int) (e.getY() + 0.5f);
                        int dx = eventX - lastTouchX;
                        int dy = eventY - lastTouchY;
                        // Example: with a horizontal layout and slop 8, dx 20 and dy 5 claims the
                        // gesture, while dx 5 does not.
                        if (canScrollHorizontally
                            && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(dy)) {
                            result = true;
                        }
                        if (canScrollVertically
                            && Math.abs(dy) > touchSlop
                            && Math.abs(dy) > Math.abs(dx)) {
                            result = true;
                        }

                        if (getParent() != null) {
                            // A false result hands interception back to the parent, so a
                            // cross-axis move can scroll the outer view.
                            getParent().requestDisallowInterceptTouchEvent(result);
                        }
                    }
                    break;

            }
        }
                // Even when this check does not claim the event, RecyclerView may still intercept
                // on its own.
                return result || super.onInterceptTouchEvent(e);
    }

}
