/*
 * Runs scroll and zoom animations for a ListImageView one frame at a time by posting itself to the
 * view until the animation ends. Each start method resets its counters, sets view.touchMode and
 * the scroll state, starts the FlingScroller and posts the first frame, and run chooses its work
 * from touchMode. Flip and fling frames pass per-frame distances to
 * view.pageScroller.computeScrollState and stop when the scroller ends or a result other than 11
 * comes back; zoom frames map the scroller's 0 to 1000 progress to a target scale and apply it
 * with zoomTo. endFling clears the state, sets touchMode to -1 and removes any pending frame.
 */
package com.u17.phone.read.core.render;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.u17.phone.read.core.ui.FlingScroller;
import com.u17.utils.ULog;

/**
 * Drives flip and zoom animations frame by frame through view.post. view.touchMode selects the
 * branch: 4 fling, 17 flip, 15 zoom toward 2, 14 zoom down toward 1, 16 return to scale 1.
 */
public class FlipScrollRunnble implements Runnable {
    private static final Interpolator DECELERATE_INTERPOLATOR;
    private static final Interpolator ACCELERATE_INTERPOLATOR;
    private static final String TAG;
    private static final boolean DEBUG = false;

    static {
        TAG = FlingRunnable.class.getSimpleName();
        ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
        // Quintic ease-out: 1 + (t - 1)^5 starts fast and settles slowly, e.g. t 0.5 gives
        // 0.96875.
        DECELERATE_INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                float f = input - 1.0F;
                return f * (f * f * f * f) + 1.0F;
            }
        };
    }

    private final ListImageView view;
    private int targetX;
    private int targetY;
    private FlingScroller scroller;
    private int currentX = 0;
    private int currentY = 0;
    private int deltaY;
    private int deltaX;
    private FlingScroller flingScroller;
    private float startScale;
    private boolean scrolling;


    FlipScrollRunnble(ListImageView view) {
        this.view = view;
        if (scroller == null) {
            scroller = new FlingScroller(view.context, DECELERATE_INTERPOLATOR);
        }
    }


    void startFlipFling(int velocity_x, int velocity_y) {
        if (!this.scroller.isFinished()) {
            this.scroller.setFinished(true);
        }
        final int initX = 0;
        final int initY = 0;
        this.currentX = initX;
        this.currentY = initY;
        this.scrolling = true;
        this.deltaY = 0;
        this.deltaX = 0;

        // Each axis starts at Integer.MAX_VALUE when its distance is negative and at 0 otherwise,
        // so the position stays within int range as it moves; note the x start comes from the y
        // velocity and the y start from the x velocity.
        final int maxX = (velocity_y < 0) ? Integer.MAX_VALUE : 0;
        final int maxY = (velocity_x < 0) ? Integer.MAX_VALUE : 0;
        targetX = maxX;
        targetY = maxY;

        this.scroller.fling(maxY, maxX, velocity_x, velocity_y, 0, Integer.MAX_VALUE,
                initX, Integer.MAX_VALUE);
        view.touchMode = 4;
        view.updateScrollState(2);
        view.post(this);
    }

    /**
     * 启动一个翻页的滚动动画
     *
     * @param dx       水平滚动距离
     * @param dy       垂直滚动距离
     * @param duration 动画时长
     */
    void startFlipAnimation(final int dx, final int dy, final int duration) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        final int initX = 0;
        final int initY = 0;

        currentX = initX;
        currentY = initY;
        this.scrolling = true;
        deltaX = 0;
        deltaY = 0;

        // Same start rule as startFlipFling; the scroller's x axis then carries dx from a start of
        // maxY, and run reads it into currentY.
        final int maxX = (dy < 0) ? Integer.MAX_VALUE : 0;
        final int maxY = (dx < 0) ? Integer.MAX_VALUE : 0;
        targetX = maxX;
        targetY = maxY;


        view.touchMode = 17;
        view.updateScrollState(1);
        scroller.startScroll(maxY, maxX, dx, dy, duration);
        view.post(this);
    }

    /**
     * 这个fling还能继续
     */
    public boolean isFlinging() {
        // True while more than view.flingThreshold of x distance remains; the controller's isReady
        // uses this to keep a flip locked.
        if (Math.abs(scroller.getFinalX() - scroller.getCurrX()) > view.flingThreshold) {
            return true;
        }
        return false;
    }

    /**
     * 这个fling已经结束
     */
    public boolean isFlingFinished() {
        // Done when the scroller has finished or no x distance remains.
        if (!scroller.isFinished()
                && (scroller.getFinalX() - scroller.getCurrX()) != 0) {
            return false;
        }
        return true;
    }

    void startZoomAnimation() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        targetX = 0;
        startScale = view.pageScroller.getScale();
        // At or below 1.01 the zoom heads up toward 2 (mode 15); above it the page returns to 1
        // (mode 16).
        if (startScale <= 1.01) {
            view.touchMode = 15;
        }
        if (startScale > 1.01) {
            view.touchMode = 16;
        }
        view.updateScrollState(3);
        // The scroller's y runs from 0 to 1000 over 300 ms and serves as the progress value for
        // the zoom frames.
        scroller.startScroll(0, 0, 0, 1000, 300);
        view.post(this);
    }

    void startZoomReset() {
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        targetX = 0;
        this.startScale = view.pageScroller.getScale();
        view.touchMode = 16;
        scroller.startScroll(0, 0, 0, 1000, 300);
        view.post(this);
    }

    void endFling() {
        ULog.debug(TAG + "endFling ()", " now endFling");
        targetX = 0;
        currentX = 0;
        targetY = 0;
        currentY = 0;
        // Setting touchMode to -1 makes any frame that still runs fall through to the default
        // branch.
        view.touchMode = -1;
        view.updateScrollState(0);
        view.removeCallbacks(this);
        scroller.setFinished(true);
    }


    /**
     * Limits one step to the view height when positive and height - 1 when negative. It also
     * points touchPosition at the first child for positive steps and the last child for negative
     * ones.
     */
    private int clampScrollDelta(int dx) {
        int result;
        if (dx > 0) {
            view.touchPosition = view.firstPosition + 0;
            result = Math.min(view.getHeight(), dx);
        } else {
            view.touchPosition = view.firstPosition + view.getChildCount() - 1;
            result = Math.max(-(view.getHeight() - 1), dx);
        }

        return result;
    }

    @Override
    public void run() {
        switch (this.view.touchMode) {
            case 17:
            case 4:
                if (this.view.itemCount == 0 || view.getChildCount() == 0) {
                    endFling();
                    break;
                }
                this.scrolling = this.scroller.computeScrollOffset2();
                boolean needToScroll;

                // True when no x distance is left, which ends the fling below.
                needToScroll = (scroller.getFinalX() - scroller.getCurrX()) == 0;

                currentX = scroller.getCurrY();
                currentY = scroller.getCurrX();
                // Each delta is the movement since the last frame, because targets are set to the
                // current values after every frame; on the first frame the target is the start
                // value.
                this.deltaX = clampScrollDelta(targetX - currentX);
                this.deltaY = clampScrollDelta(targetY - currentY);

                view.releaseResources();
                // The page scroller reads the fourth argument, deltaY, as the horizontal distance.
                int flingHandle = this.view.pageScroller.computeScrollState(
                        (float) this.deltaX,
                        (float) this.deltaX,
                        (float) this.deltaY,
                        (float) this.deltaY);
                if (this.isFlingFinished()) {
                    this.view.pageScroller.stopAnimation();
                }
                // Continues only while the scroller runs, X distance remains, and the page scroller
                // returns 11. Any edge result ends the fling and is reported.
                if (this.scrolling && !needToScroll && flingHandle == 11) {
                    // Advancing the targets makes the next frame's delta cover only new movement.
                    this.targetX = this.currentX;
                    this.targetY = this.currentY;
                    this.view.post(this);
                } else {
                    this.endFling();
                    // The final computeScrollState result is passed on so an edge result can
                    // trigger loading more.
                    view.checkLoadMore(flingHandle);
                    this.view.pageScroller.stopAnimation();
                }
                break;
            case 14:
            case 15:
                if ((this.view.itemCount == 0) || (view.getChildCount() == 0)) {
                    this.endFling();
                    break;
                }

                boolean scrollDone = !this.scroller.computeScrollOffset2();

                if (scrollDone) {
                    endFling();
                } else {
                    this.view.updateScrollState(3);
                    float scale = 1;
                    if (view.touchMode == 15) {
                        // Mode 15 grows linearly toward 2 over the progress value, e.g. startScale
                        // 1.0 at progress 500 gives 1.5; mode 14 subtracts the same amount.
                        scale = 1f
                                + ((2f - this.startScale) / 1000f) * ((float) this.scroller.getCurrY());
                    } else if (view.touchMode == 14) {
                        scale = 1f
                                - ((2f - this.startScale) / 1000f) * ((float) this.scroller.getCurrY());
                    } else {
                        scale = 1;
                    }
                    // zoomTo multiplies, so the target is divided by the current scale,
                    // e.g. 1.5 / 1.2 = 1.25.
                    float dm = scale / this.view.pageScroller.getScale();
                    view.zoomScale = scale;
                    this.view.pageScroller.zoomTo(dm, this.view.touchDownX, this.view.touchDownY);
                    // Reaching 2 while growing or 1 while shrinking ends the animation before the
                    // scroller does.
                    if (((this.view.pageScroller
                            .getScale() >= 2f) && (this.view.touchMode == 15))
                            || ((this.view.pageScroller.getScale() <= 1f) && (this.view.touchMode == 14))) {
                        this.endFling();
                    } else {
                        this.view.post(this);
                    }
                }
                break;
            case 16:
                if (view.itemCount == 0 || view.getChildCount() == 0) {
                    endFling();
                    break;
                }
                final boolean finished;
                finished = !scroller.computeScrollOffset2();
                if (finished) {
                    endFling();
                } else {
                    view.updateScrollState(3);
                    float scale = 1;
                    // Moves linearly from startScale back to 1, e.g. startScale 2 at progress 250
                    // gives 1.75.
                    scale = this.startScale
                            + (1f - this.startScale)
                            * (this.scroller.getCurrY() / 1000f);

                    float dm = scale / this.view.pageScroller.getScale();
                    this.view.zoomScale = scale;
                    this.view.pageScroller.zoomTo(dm, this.view.touchDownX, this.view.touchDownY);
                    this.view.post(this);
                }
                break;
            default:
                break;
        }
    }

}
