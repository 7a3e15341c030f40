/*
 * Runs frame-by-frame animations for a ListImageView by posting itself to the view until a
 * FlingScroller finishes. fling and flingSnap feed the scroller's per-frame X/Y deltas to the
 * view's page scroller, while startZoomIn and startZoomOut run the scroller's Y from 0 to 1000 and
 * read it as zoom progress. Each starter resets the shared position fields, sets view.touchMode
 * and posts this runnable. run() branches on touchMode, so the mode must be set before the first
 * frame. endFling clears the mode and positions, removes pending posts and stops the page
 * scroller's animation.
 */
package com.u17.phone.read.core.render;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.u17.phone.read.core.ui.FlingScroller;
import com.u17.utils.LogUtils;

public class FlingRunnable implements Runnable {
    
    private static final String TAG = ListImageFlinger.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    /**
     * Quintic ease-out curve (t - 1)^5 + 1. It maps 0 to 0 and 1 to 1 and puts most of the
     * movement early: t = 0.5 gives 1 - 0.03125 = 0.96875, so the motion slows sharply near the
     * end.
     */
    private static final Interpolator OVERSHOOT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {

            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    
    private static final Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * True when the remaining horizontal distance is larger than view.doubleTapSlop. For example,
     * final X 300, current X 280 and a slop of 24 leave 20, which gives false.
     */
    public boolean isCloseEnough2() {

        if (DEBUG) {
            LogUtils.d(TAG, "isCloseEnough():" + (this.scroller.getFinalX() - this.scroller.getCurrX()) + ",isCloseEnough:"
                            + this.view.doubleTapSlop);
        }
        if (Math.abs(this.scroller.getFinalX() - this.scroller.getCurrX()) > this.view.doubleTapSlop) {
            return true;
        }

        return false;
    }

    /**
     * Counts the scroll as done when the scroller reports finished or when current X already
     * equals final X, even if Y is still moving.
     */
    public boolean isScrollFinished() {

        if (this.scroller.isFinished() || Math.abs(this.scroller.getFinalX() - this.scroller.getCurrX()) == 0) {
            return true;
        }
        return false;
    }

    private FlingScroller flinger;
    private final ListImageView view;
    /**
     * lastFlingY and lastFlingX hold the scroller position from the previous frame; run()
     * subtracts the current position from them to get each frame's delta.
     */
    private int lastFlingY;
    private int lastFlingX;
    private FlingScroller scroller;
    private int currentY = 0;
    private int currentX = 0;
    private int deltaY;
    private int deltaX;
    private float startScale;
    private boolean hasMore;

    FlingRunnable(ListImageView view) {

        this.view = view;
        // The field is null at this point, so every instance builds its own scroller with the
        // quintic curve.
        if (this.scroller == null) {
            scroller = new FlingScroller(this.view.context, OVERSHOOT_INTERPOLATOR);
        }

    }

    void fling(int velocityX, int velocityY) {

        // A running animation is marked finished first, so the new fling starts from a reset
        // scroller.
        if (!this.scroller.isFinished()) {
            this.scroller.setFinished(true);
        }

        currentY = 0;
        currentX = 0;
        hasMore = true;
        deltaX = 0;
        deltaY = 0;
        // Negative velocities start at Integer.MAX_VALUE and others at 0, so motion in either
        // direction stays inside the 0..Integer.MAX_VALUE bounds passed below.
        lastFlingY = (velocityY < 0) ? Integer.MAX_VALUE : 0;

        lastFlingX = (velocityX < 0) ? Integer.MAX_VALUE : 0;

        this.scroller.fling(lastFlingX, lastFlingY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0,
                        Integer.MAX_VALUE);

        this.view.touchMode = ImageViewConstants.STATE_PAUSED;
        this.view.updateScrollState(2);
        this.view.post(this);
    }

    /**
     * Like fling, but runs over a fixed duration: the velocities go to startScroll right after the
     * start coordinates, and the page scroller is locked while it runs. Its frames go through the
     * same SCROLL_LIMIT/STATE_PAUSED branch of run().
     */
    void flingSnap(int velocityX, int velocityY, int duration) {

        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        this.currentY = 0;
        this.currentX = 0;

        this.hasMore = true;
        deltaY = 0;
        deltaX = 0;

        this.lastFlingY = (velocityY < 0) ? Integer.MAX_VALUE : 0;
        lastFlingX = (velocityX < 0) ? Integer.MAX_VALUE : 0;

        this.view.touchMode = ImageViewConstants.SCROLL_LIMIT;
        
        this.view.updateScrollState(1);

        
        this.view.pageScroller.locked = true;
        this.scroller.startScroll(lastFlingX, lastFlingY, velocityX, velocityY, duration);
        this.view.post(this);

    }

    void startZoomIn() {

        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        lastFlingY = 0;

        startScale = this.view.pageScroller.getScale();

        // Scales up to 1.01 count as unzoomed and start a zoom toward 2x (STATE_HIDDEN); anything
        // larger animates back to 1x (STATE_SAVED). So 1.0 zooms in and 1.5 zooms out.
        if (startScale <= 1.01) {
            this.view.touchMode = ImageViewConstants.STATE_HIDDEN;
        }
        if (startScale > 1.01) {
            this.view.touchMode = ImageViewConstants.STATE_SAVED;
        }
        this.view.updateScrollState(3);
        // Y runs from 0 to 1000 over DURATION_SHORT, and run() divides getCurrY() by 1000 to get
        // progress in 0..1.
        this.scroller.startScroll(0, 0, 0, 1000, ImageViewConstants.DURATION_SHORT);
        this.view.post(this);
    }

    void startZoomOut() {

        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        lastFlingY = 0;

        startScale = this.view.pageScroller.getScale();

        this.view.touchMode = ImageViewConstants.STATE_SAVED;

        this.scroller.startScroll(0, 0, 0, 1000, ImageViewConstants.DURATION_SHORT);
        this.view.post(this);
    }

    void endFling() {

        LogUtils.d(TAG + "endFling ()", " now endFling");
        lastFlingY = 0;
        currentY = 0;
        lastFlingX = 0;
        currentX = 0;
        this.view.touchMode = ImageViewConstants.STATE_NONE;
        this.view.updateScrollState(0);
        this.view.removeCallbacks(this);
        this.view.pageScroller.stopAnimation();
        this.scroller.setFinished(true);
    }

    /**
     * Limits a frame delta to one view height and sets the touch position on the side the delta
     * points to: positive deltas pick firstPosition, others the last child. With a height of 1000,
     * 1500 becomes 1000 and -1500 becomes -999. run() also uses it for X deltas, which are still
     * bounded by the height.
     */
    private int clampDelta(int deltaY) {
        int d = 0;
        if (deltaY > 0) {
            view.touchPosition = this.view.firstPosition;
            d = Math.min(this.view.getHeight(), deltaY);
        } else {

            final int lastIndex = this.view.getChildCount() - 1;
            view.touchPosition =
                            view.firstPosition + lastIndex;
            d = Math.max(-(this.view.getHeight() - 1), deltaY);
        }

        return d;
    }

    @Override
    public void run() {

        switch (this.view.touchMode) {
            case ImageViewConstants.STATE_SHOWING:
            case ImageViewConstants.STATE_HIDDEN: {
                if (view.itemCount == 0 || this.view.getChildCount() == 0) {
                    endFling();
                    return;
                }
                if (!this.scroller.computeScrollOffset2()) {
                    endFling();
                    return;
                }

                this.view.updateScrollState(3);

                float currentScale = 1;
                if (view.touchMode == ImageViewConstants.STATE_HIDDEN) {
                    // The scale grows linearly from 1 to 1 + (2 - startScale). With startScale 1.0
                    // and getCurrY() 500 it is 1.5, and it reaches 2.0 at 1000.
                    currentScale = 1 + (2 - startScale) / 1000F * scroller.getCurrY();

                } else if (view.touchMode == ImageViewConstants.STATE_SHOWING) {
                    currentScale = 1 - (2 - startScale) / 1000F * scroller.getCurrY();
                }
                // zoomTo receives the ratio of target to current scale, centered on the touch-down
                // point; for example, target 1.5 at current 1.2 gives 1.25.
                float offset = currentScale / this.view.pageScroller.getScale();
                view.zoomScale = currentScale;

                this.view.pageScroller.zoomTo(offset, this.view.touchDownX, this.view.touchDownY);

                // Stops once the zoom reaches its limit (2x going in, 1x going out), even if the
                // scroller has time left.
                if ((this.view.pageScroller.getScale() >= 2.0F && this.view.touchMode == ImageViewConstants.STATE_HIDDEN)
                                || (this.view.pageScroller.getScale() <= 1.0F && this.view.touchMode == ImageViewConstants.STATE_SHOWING)) {
                    endFling();
                    return;
                }

                this.view.post(this);
                return;
            }
            case ImageViewConstants.STATE_SAVED: {
                if (view.itemCount == 0 || this.view.getChildCount() == 0) {
                    endFling();
                    return;
                }
                if (!this.scroller.computeScrollOffset2()) {
                    endFling();
                    return;
                }

                this.view.updateScrollState(3);
                // Linear blend from startScale to 1: with startScale 2.0 and getCurrY() 500 the
                // scale is 1.5. This branch ends only when the scroller finishes.
                float currentScale = startScale + (1 - startScale) * (scroller.getCurrY() / 1000F);
                float offset = currentScale / this.view.pageScroller.getScale();
                view.zoomScale = currentScale;

                this.view.pageScroller.zoomTo(offset, this.view.touchDownX, this.view.touchDownY);
                this.view.post(this);

                return;
            }
            case ImageViewConstants.SCROLL_LIMIT:
            case ImageViewConstants.STATE_PAUSED: {

                if (view.itemCount == 0 || this.view.getChildCount() == 0) {
                    endFling();
                    return;
                }

                this.hasMore = this.scroller.computeScrollOffset2();
                boolean isScrollOver = false;
                if (scroller.getFinalX() - scroller.getCurrX() == 0) {
                    isScrollOver = true;
                }

                currentY = this.scroller.getCurrY();

                currentX = this.scroller.getCurrX();

                // The delta is the previous position minus the current one, so lastFlingY 0 and
                // currentY 120 give -120.
                this.deltaY = clampDelta(this.lastFlingY - currentY);
                deltaX = clampDelta(this.lastFlingX - currentX);

                this.view.releaseResources();

                // The Y delta fills the first two arguments and the X delta the last two; the
                // returned value decides below whether the fling continues.
                int atEdge = this.view.pageScroller.computeScrollState((float) deltaY, (float) deltaY, (float) deltaX, (float) deltaX);

                if (isScrollFinished()) {

                    this.view.pageScroller.stopAnimation();
                }

                if (DEBUG) {

                    LogUtils.d(TAG + "run()", "deltaX:" + deltaX + "mLastFlingX:" + lastFlingX + ",y:" + currentY + ",more:"

                    + hasMore + ",atend:" + atEdge + ",currX:" + currentX + ",finalX:" + scroller.getFinalX()
                                    + ",isScrollOver:" + isScrollOver);
                }
                // 阅读是否越界
                if (this.hasMore && !isScrollOver && atEdge == ImageViewConstants.STATE_FINISH) {
                    // Reached only while the scroller has motion left, X has not reached its
                    // target and computeScrollState returned STATE_FINISH. The current position
                    // then becomes the base for the next frame's delta.
                    this.lastFlingY = currentY;
                    this.lastFlingX = currentX;

                    this.view.post(this);

                } else {

                    // endFling runs before checkLoadMore, so the check sees touchMode already set
                    // to STATE_NONE.
                    endFling();
                    this.view.checkLoadMore(atEdge);
                }

                return;
            }
        }

    }
}
