package com.u17.phone.read.core.ui;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.u17.utils.LogUtils;

/**
 * Scroller with two modes. startScroll eases from start to start + delta over a fixed duration.
 * fling slows at constant deceleration along the velocity direction and is clamped to bounds.
 */
public class FlingScroller{

    private final float deceleration;
    /**
     * Current state of the animation.
     */
    private boolean finished = true;

    /**
     * Duration of the scroll, in milliseconds.
     */
    private int duration;

    private static final String TAG = "b";

    // Scroll or fling mode
    private int mode;

    // Initial scroller offset
    private int startX;
    private int startY;

    private float durationReciprocal;

    private float viscousNormalize;
    private float viscosity;

    private Interpolator interpolator;

    // Final scroller offset
    private int finalX;
    private int finalY;
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private int currX;
    private int currY;
    private long startTime;
    private float deltaX;
    private float deltaY;

    /**
     * Fling direction, defaults to scrolling down
     */
    private float dirX = 0;
    private float dirY = 1;

    public boolean computeScrollOffset2() {
        if (finished) {
            return false;
        }

        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        // Once time is up, it snaps to the final position and still returns true on that call so
        // the caller applies it. The next call returns false.
        if (timePassed < duration) {
            switch (mode) {
                // scroll
                case MODE_SCROLL:
                    float sc = durationReciprocal * timePassed;
                    if (interpolator == null) {
                        sc = viscousFluid(sc);
                    } else {
                        sc = interpolator.getInterpolation(sc);
                    }
                    currX = startX + Math.round(sc * deltaX);
                    currY = startY + Math.round(sc * deltaY);
                    break;

                // fling
                case MODE_FLING:
                    float timePassedSeconds = timePassed / 1000.0f;
                    // distance = v·t − a·t²/2. Example with v 2000 and a 5669: at 0.176 s it is
                    // about 264 px of a 352 px total.
                    float distance = currVelocity * timePassedSeconds - deceleration * timePassedSeconds * timePassedSeconds / 2.0f;

                    currX = startX + Math.round(dirX * distance);
                    // Clamped every frame to the bounds passed to fling.
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(dirY * distance);
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    break;

            }
        } else {
            currX = finalX;
            currY = finalY;
            finished = true;
        }

        return true;
    }

    /**
     * The current velocity.
     */
    private float currVelocity;

    private static final int DEFAULT_DURATION = 250;
    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;

    public FlingScroller(Context context) {
        this(context, null);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        this.interpolator = interpolator;
        // Deceleration in px/s². Density 3 and friction 0.015 give 3 * 160 * 787.39996 * 0.015 ≈
        // 5669.
        deceleration = context.getResources().getDisplayMetrics().density * 160.0f * 787.39996f * ViewConfiguration.getScrollFriction();
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        LogUtils.d(TAG + " computeScrollOffset()", "mCurrX:" + currX);
        this.finished = finished;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    public float getCurrVelocity() {
        return currVelocity - deceleration * timePassed() / 2000.0f;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }


    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_SCROLL;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        // A duration of 0 makes this Infinity. In that case timePassed < duration never holds, and
        // the first compute snaps to the end.
        durationReciprocal = 1.0f / this.duration;
        viscosity = 8.0f;
        // viscousNormalize must be 1 while viscousFluid(1) is computed, so the scale comes from
        // the raw curve. Afterwards viscousFluid(1) is 1.
        viscousNormalize = 1.0f;
        viscousNormalize = 1.0f / viscousFluid(1.0f);
    }

    // Fling with deceleration, clamped to the given bounds
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mode = MODE_FLING;
        finished = false;

        currVelocity = (float) Math.hypot((float) velocityX, (float) velocityY);
        // This is the time for the speed to reach zero, v / a: 2000 / 5669 gives 352 ms.
        duration = (int) (1000.0f * currVelocity / deceleration);

        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        // Zero velocity gives direction 1 on both axes. Duration and distance are 0, so nothing
        // moves.
        dirX = currVelocity == 0 ? 1.0f : (velocityX) / currVelocity;
        dirY = currVelocity == 0 ? 1.0f : (velocityY) / currVelocity;

        // Total stopping distance is v² / (2a): 2000² / 11338 ≈ 352 px.
        int totalDistance = (int) (currVelocity * currVelocity / (2.0f * deceleration));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + Math.round(totalDistance * dirX);
        // Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        // If minX > maxX, the max call wins and finalX becomes minX; the same holds for Y below.
        finalX = Math.max(finalX, this.minX);

        finalY = startY + Math.round(totalDistance * dirY);
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    private float viscousFluid(float x) {
        float shrinkedX = x * viscosity;
        // Below 1 the curve is x − (1 − e^−x); above 1 it rises towards 1. At x = 1 both pieces
        // give 0.36787945, so 0.63212055 + 0.36787945 = 1 joins them without a jump.
        if (shrinkedX < 1.0f) {
            shrinkedX -= 1.0f - (float) Math.exp(-shrinkedX);
        } else {
            shrinkedX = 1.0f - (float) Math.exp(1.0f - shrinkedX);
            shrinkedX = shrinkedX * 0.63212055f + 0.36787945f;
        }
        return shrinkedX * viscousNormalize;
    }


    /**
     * Stops the animation. Contrary to {@link #setFinished(boolean)},
     * aborting the animating cause the scroller to move to the final x and y
     * positions.
     *
     * @see #setFinished(boolean)
     */
    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(int)} or
     * {@link #setFinalY(int)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinalX(int)
     * @see #setFinalY(int)
     */
    public void extendDuration(int extend) {
        int passed = timePassed();
        // The new duration counts from the start time, not from now. In fling mode only the end
        // cutoff uses it.
        duration = passed + extend;
        durationReciprocal = 1.0f / duration;
        finished = false;
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    /**
     * Sets the final position (X) for this scroller.
     *
     * @param newX The new X offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     * @see #setFinalY(int)
     */
    public void setFinalX(int newX) {
        finalX = newX;
        // Updating delta retargets the scroll interpolation. Fling mode ignores delta and uses
        // finalX only at the end snap.
        deltaX = finalX - startX;
        finished = false;
    }

    /**
     * Sets the final position (Y) for this scroller.
     *
     * @param newY The new Y offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     * @see #setFinalX(int)
     */
    public void setFinalY(int newY) {
        finalY = newY;
        deltaY = finalY - startY;
        finished = false;
    }


}
