/*
 * Drives fling, smooth-scroll and double-tap zoom animations for ListImageView by posting itself
 * to the view once per frame. Each entry method resets the FlingScroller, sets the list's
 * touchMode and scroll state, then posts; run switches on touchMode and reposts until the
 * animation ends, at which point stop clears the mode. Scrolling passes per-frame deltas to the
 * page scroller. Zooming maps scroller progress from 0 to 1000 onto a target scale and passes
 * zoomTo the ratio of that target to the current scale.
 */
package com.u17.phone.read.core.render;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.u17.phone.read.core.ui.FlingScroller;

class ListImageFlinger implements Runnable {

    private static final String TAG = "d";
    private static final boolean DEBUG = false;
    private final ListImageView listView;
    private int currentY = 0, currentX = 0;
    private FlingScroller scroller;
    private int deltaX, deltaY;
    private int endY;
    private int endX;
    private boolean running;
    private float startScale;
    private static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Quintic ease-out, f(t) = 1 + (t-1)^5: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1, so
     * most of the motion happens early.
     */
    private static final Interpolator easeOutInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            input--;
            return 1.0F + input * input * input * input * input;
        }
    };

    ListImageFlinger(ListImageView listView) {
        this.listView = listView;
        if (scroller == null) {
            scroller = new FlingScroller(this.listView.context, easeOutInterpolator);
        }
    }

    void fling(int velocityX, int velocityY) {
        if (!scroller.isFinished()) {
            scroller.setFinished(true);
        }
        currentY = currentX = 0;
        running = true;
        deltaX = deltaY = 0;
        // A negative velocity starts the scroller at Integer.MAX_VALUE, which leaves room to
        // decrease within the 0..MAX_VALUE bounds passed below.
        endY = velocityY < 0 ? Integer.MAX_VALUE : 0;
        endX = velocityX < 0 ? Integer.MAX_VALUE : 0;
        scroller.fling(endX, endY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        // touch mode 4: fling
        this.listView.touchMode = 4;
        this.listView.updateScrollState(2);
        listView.post(this);
    }

    void smoothScroll(int dx, int dy, int duration) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        currentY = currentX = 0;
        running = true;
        deltaY = deltaX = 0;
        endY = dy < 0 ? Integer.MAX_VALUE : 0;
        endX = dx < 0 ? Integer.MAX_VALUE : 0;
        // touch mode 17: programmatic scroll
        listView.touchMode = 17;
        this.listView.updateScrollState(1);
        scroller.startScroll(endX, endY, dx, dy, duration);
        listView.post(this);
    }

    public boolean isMoving() {
        // Only the horizontal distance left is compared with doubleTapSlop; vertical motion is
        // ignored.
        return Math.abs(scroller.getFinalX() - scroller.getCurrX()) > listView.doubleTapSlop;
    }

    public boolean isFinished() {
        return scroller.isFinished() || (Math.abs(scroller.getFinalX() - scroller.getCurrX()) == 0 && Math.abs(scroller.getFinalY() - scroller.getCurrY()) == 0);
    }

    void animateZoom() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        endY = 0;
        startScale = listView.pageScroller.getScale();
        // At or below 1.01 the zoom runs toward 2 (mode 15); above it, the scale eases back to 1
        // (mode 16).
        if (startScale <= 1.01) {
            listView.touchMode = 15;
        }
        if (startScale > 1.01) {
            listView.touchMode = 16;
        }
        listView.updateScrollState(3);
        // The Y value sweeps from 0 to 1000 over 300 ms and serves as a progress fraction in run.
        scroller.startScroll(0, 0, 0, 1000, 300);
        listView.post(this);
    }

    void zoomIn() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        endY = 0;
        startScale = listView.pageScroller.getScale();
        // This always uses mode 16, which interpolates from the current scale toward 1.
        listView.touchMode = 16;
        listView.updateScrollState(3);
        scroller.startScroll(0, 0, 0, 1000, 300);
        listView.post(this);
    }

    void stop() {
        endY = currentY = endX = currentX = 0;
        listView.touchMode = -1;
        listView.updateScrollState(0);
        // Removes the posted frame so that run does not fire again after stopping.
        listView.removeCallbacks(this);
        scroller.setFinished(true);
    }

    /**
     * Bounds one frame's movement to the view height, for example height 1000: 1500 becomes 1000
     * and -2000 becomes -999; it also sets touchPosition to the first or last visible item, and a
     * zero offset takes the negative branch.
     */
    private int clampOffset(int offset) {
        if (offset > 0) {
            listView.touchPosition = listView.firstPosition;
            return Math.min(listView.getHeight(), offset);
        } else {
            int last = listView.getChildCount() - 1;
            listView.touchPosition = listView.firstPosition + last;
            return Math.max(-(listView.getHeight() - 1), offset);
        }
    }

    @Override
    public void run() {

        switch (listView.touchMode) {
            case 4:
            case 17:
                if (listView.itemCount == 0 || listView.getChildCount() == 0) {
                    stop();
                    return;
                }
                running = scroller.computeScrollOffset2();
                currentY = scroller.getCurrY();
                currentX = scroller.getCurrX();
                deltaY = clampOffset(endY - currentY);
                // The X call runs second, so touchPosition ends up based on the sign of the X
                // delta.
                deltaX = clampOffset(endX - currentX);
                listView.releaseResources();

                int scrollState = listView.pageScroller.computeScrollState(
                        deltaY, deltaY, deltaX, deltaX);
                if (isFinished()) {
                    listView.pageScroller.stopAnimation();
                }
                // scroll state 11: the scroll was applied, keep going
                if (running && (scrollState == 11)) {
                    // Saving the current position makes the next frame's delta cover only the
                    // newest movement; for example, end 0 and current 30 gives -30.
                    endY = currentY;
                    endX = currentX;
                    listView.post(this);
                } else {
                    stop();
                    // Any scroll state other than 11, or an idle scroller, ends the animation and
                    // lets the list decide whether to load more.
                    listView.checkLoadMore(scrollState);
                }
                return;
            case 14:
            case 15:
                if (listView.itemCount == 0 || listView.getChildCount() == 0) {
                    stop();
                    return;
                }
                if (!scroller.computeScrollOffset2()) {
                    stop();
                    return;
                }
                float scale;
                listView.updateScrollState(3);
                if (listView.touchMode == 15) {
                    // For example, startScale 1.0 with progress 500 gives 1.5, and with progress
                    // 1000 gives 2.0.
                    scale = 1 + (2 - startScale) / 1000 * scroller.getCurrY();
                } else if (listView.touchMode == 14) {
                    scale = 1 - (2 - startScale) / 1000 * scroller.getCurrY();
                } else {
                    scale = 1;
                }
                // zoomTo takes the ratio of the target to the current scale rather than the
                // absolute scale.
                float zoomRatio = scale / listView.pageScroller.getScale();
                listView.zoomScale = scale;
                listView.pageScroller.zoomTo(zoomRatio,
                        listView.touchDownX, listView.touchDownY);
                // Stops once the scale reaches 2 while zooming in (mode 15) or 1 while zooming out
                // (mode 14).
                if ((listView.pageScroller.getScale() >= 2 && (listView.touchMode == 15)) || (listView.pageScroller.getScale() <= 1 && (listView.touchMode == 14))) {
                    stop();
                    return;
                }
                listView.post(this);
                return;
            case 16:
                if (listView.itemCount == 0 || listView.getChildCount() == 0) {
                    stop();
                    return;
                }
                if (!scroller.computeScrollOffset2()) {
                    stop();
                    return;
                }
                listView.updateScrollState(3);
                // For example, startScale 2.5 gives 1.75 at progress 500 and 1.0 at 1000; the
                // animation ends only when the scroller finishes.
                scale = startScale + (1 - startScale) * ((float) scroller.getCurrY() / 1000);
                zoomRatio = scale / listView.pageScroller.getScale();
                listView.zoomScale = scale;
                listView.pageScroller.zoomTo(zoomRatio,
                        listView.touchDownX, listView.touchDownY);
                listView.post(this);
                return;
            default:
                return;
        }
    }


}
