/*
 * Turns touch events on a RecyclerView into over-scroll callbacks. The constructor registers this
 * object as the list's touch listener, and onTouch reports START on finger down, END on up or
 * cancel, and SLIDE with a reduced vertical distance on each move. SLIDE is reported only while
 * canOverScroll holds. canOverScroll needs the list, a target view and the target's layout params,
 * and then is true when the list is at its top or the target is taller than targetHeight. For
 * START and SLIDE, the listener's return value becomes onTouch's return value, so the listener
 * decides whether the event is consumed.
 */
package com.u17.comic.phone.custom_ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewOverScrollHelp implements View.OnTouchListener {
    /**
     * Move distances are divided by this, so a 30 px finger move is reported as 10 px of
     * over-scroll.
     */
    public static final int DRAG_DIVISOR = 3;

    public enum State {
        START, END, SLIDE
    }

    private int targetHeight;
    private View targetView;
    private RecyclerView recyclerView;
    private OverScrollListener overScrollListener;

    public RecyclerViewOverScrollHelp(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.setOnTouchListener(this);
        }
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * Only replaces the reference that canOverScroll reads; a touch listener is attached to a list
     * only by the constructor.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (overScrollListener != null) {
                    return overScrollListener.onOverScroll(State.START, 0);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (overScrollListener != null) {
                    overScrollListener.onOverScroll(State.END, 0);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (!canOverScroll()) {
                    return false;
                }
                if (event.getHistorySize() > 0) {
                    // Measures only the movement inside this one move event: pointer 0's current y
                    // minus its oldest batched sample. A positive value means the finger moved
                    // down.
                    float deltaY = event.getY(0) - event.getHistoricalY(0, 0);
                    if (overScrollListener != null) {
                        if (deltaY > 0) {
                            return overScrollListener.onOverScroll(State.SLIDE, deltaY / DRAG_DIVISOR);
                        } else {
                            return overScrollListener.onOverScroll(State.SLIDE, deltaY / DRAG_DIVISOR);
                        }
                    }
                } else {
                    // A move with no batched history gives no distance, but it is still consumed
                    // while over-scroll is possible.
                    return true;
                }
            }
            default:
                break;
        }
        return false;
    }

    /**
     * canScrollVertically(-1) is false when the list cannot scroll further up, meaning it is at
     * its top. Otherwise moves keep being reported only while the target is taller than
     * targetHeight.
     */
    public boolean canOverScroll() {
        boolean can = false;
        if (recyclerView != null && targetView != null && targetView.getLayoutParams() != null) {
            if (!recyclerView.canScrollVertically(-1)) {
                can = true;
            } else if (targetView.getLayoutParams().height > targetHeight) {
                can = true;
            }
        }
        return can;
    }

    public interface OverScrollListener {
        /**
         * Receives 0 as dis for START and END, and the reduced move distance for SLIDE.
         */
        boolean onOverScroll(State state, float dis);
    }
}
