/*
 * Moves the list by one page through a runnable posted to the view. startScroll picks the
 * neighbour of the current reading position, records the direction and target, and posts itself.
 * run finds the start page's rectangle among the visible items and asks the page scroller to fling
 * by an offset taken from that rectangle. stopScroll removes any pending post. The view's first
 * position, visible item list, fill-child top and page scroller are read fresh on each run.
 */
package com.u17.phone.read.core.render;

import android.graphics.Rect;
import android.view.ViewConfiguration;

public class EdgeScroller implements Runnable {

    private static final String TAG = "x";
    private static final boolean DEBUG = false;

    private static final int DIRECTION_PREV = 2;
    private static final int DIRECTION_NEXT = 1;

    private final ListImageView view;

    private final int fadingEdgeLength;

    private int direction;
    private int targetPage;
    private int startPage;

    EdgeScroller(ListImageView view) {
        this.view = view;
        fadingEdgeLength = ViewConfiguration.get(this.view.getContext()).getScaledFadingEdgeLength();
    }

    /**
     * Returns false when the neighbour would fall before index 0 or equal the adapter's item
     * count, so nothing is posted at either end of the list. For example, reading position 0 going
     * backwards gives next = -1 and returns false.
     */
    boolean startScroll(boolean isNextDir) {
        startPage = this.view.getReadingPosition();

        int next = isNextDir ? startPage + 1 : startPage - 1;

        if (next != -1 && next != view.adapter.getItemCount()) {
            if (next < startPage) {
                direction = DIRECTION_PREV;
            } else if (next > startPage) {
                direction = DIRECTION_NEXT;
            } else {
                return false;
            }
            targetPage = next;
            view.post(this);
            return true;
        }
        return false;
    }

    void stopScroll() {
        view.removeCallbacks(this);
    }

    @Override
    public void run() {
        view.listRenderer.getViewHeight();
        int firstPage = view.firstPosition;
        int scrollY;

        switch (direction) {
            case DIRECTION_PREV:
                // A fill-child top of Integer.MIN_VALUE ends the run and removes any pending post
                // before any rectangle is read.
                if (view.getFillChildTop() == Integer.MIN_VALUE) {
                    stopScroll();
                    return;
                }

                // This is the start page's slot in visibleItems. If the page has left the visible
                // range, the run returns without flinging or removing the post.
                int index = startPage - view.firstPosition;

                if (index >= 0 && index < view.visibleItems.size()) {
                    Rect rect = view.visibleItems.get(index).getPageRect();
                    if (rect == null) {
                        stopScroll();
                        return;
                    }

                    // The backward distance is the start page's top minus the dp term and the
                    // renderer's view bottom. With a top of 100, a view bottom of 800 and a zero
                    // dp term, scrollY is -700.
                    scrollY = rect.top - view.dpToPx(0) - view.listRenderer.getViewBottom();

                    // computeRegion turns the distance and the view's fling threshold into a
                    // duration, which flingTo then uses.
                    int duration = view.pageScroller.computeRegion(0, scrollY, 0, view.flingThreshold);
                    view.pageScroller.flingTo(0, scrollY, duration);
                } else {
                    return;
                }
                break;
            case DIRECTION_NEXT:
                if (view.getFillChildTop() == Integer.MIN_VALUE
                        || startPage < view.firstPosition) {
                    stopScroll();
                    return;
                }

                index = startPage - view.firstPosition;
                if (index >= 0 && index < view.visibleItems.size()) {
                    Rect rect = view.visibleItems.get(index).getPageRect();
                    if (rect == null) {
                        stopScroll();
                        return;
                    }
                    // The forward distance is the start page's bottom edge plus the dp term. It
                    // does not subtract the view bottom, unlike the backward case.
                    scrollY = rect.bottom + view.dpToPx(0);

                    int duration = view.pageScroller.computeRegion(0, scrollY, 0, view.flingThreshold);
                    view.pageScroller.flingTo(0, scrollY, duration);
                } else {
                    return;
                }
                break;
        }
    }

}
