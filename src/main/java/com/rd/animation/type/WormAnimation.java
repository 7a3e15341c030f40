/*
 * Drives a worm-style indicator animation that moves a rectangle from a center to a target
 * position in two halves: first one edge travels, then the other. updateValues stores center,
 * position, radius and direction, then rebuilds an AnimatorSet of two sequential int
 * ValueAnimators. Each update writes the moving edge into the shared RectValues and hands it to
 * the inherited listener. seekProgress and seekTime scrub the built set by hand, and have nothing
 * to move until updateValues has run.
 */
package com.rd.animation.type;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.rd.animation.controller.ValueController;
import com.rd.animation.data.type.RectValues;

@SuppressWarnings("WeakerAccess")
public class WormAnimation extends BaseAnimation {

    /**
     * Last inputs to updateValues, compared by isChanged; start and end hold center minus and plus
     * radius.
     */
    int position;
    int start;
    int end;
    int radius;
    int center;
    boolean reverse;

    /**
     * Shared by both child animators, so each update carries the edge just moved together with the
     * other edge's current value.
     */
    private RectValues values = new RectValues();

    @NonNull
    @Override
    public Animator createAnimator() {
        // Returns an AnimatorSet with no children; only updateValues adds them.
        return createAnimatorSet();
    }

    @Override
    public BaseAnimation setProgress(float progress) {
        return seekProgress(progress);
    }

    @Override
    public BaseAnimation setTime(long time) {
        return seekTime(time);
    }

    public WormAnimation(@NonNull ValueController.ValueUpdateListener listener) {
        super(listener);
    }

    @NonNull
    public AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        return set;
    }

    public WormAnimation seekTime(long time) {
        super.setTime(time);
        return this;
    }

    public WormAnimation updateValues(int center, int position, int radius, boolean reverse) {
        // Rebuilding only on change keeps the current set when the same values arrive again.
        // Fields start at 0 and false, so a first call with all-zero arguments and reverse false
        // builds nothing.
        if (isChanged(center, position, radius, reverse)) {
            // A fresh set is needed because playSequentially on the old one would add to its
            // existing children.
            animator = createAnimatorSet();

            this.center = center;
            this.position = position;
            this.radius = radius;
            this.reverse = reverse;
            start = center - radius;
            end = center + radius;

            // Seeds both edges so the edge not yet animated holds its resting value.
            values.setRectStart(start);
            values.setRectEnd(end);

            RectCoords rect = calculateRect(reverse);

            // Integer division drops an odd millisecond: a duration of 301 gives two 150 ms
            // halves.
            long halfDuration = duration / 2;

            // Example: center 50, radius 10, position 100, reverse false gives rect x1 40, y1 90,
            // x2 60, y2 110, so the start edge moves 40 to 90, then the end edge 60 to 110.
            ValueAnimator animatorStart = createValueAnimator(rect.x1, rect.y1, halfDuration, false, values);
            ValueAnimator animatorEnd = createValueAnimator(rect.x2, rect.y2, halfDuration, true, values);

            ((AnimatorSet) animator).playSequentially(animatorStart, animatorEnd);
        }
        return this;
    }

    public WormAnimation seekProgress(float progress) {
        if (animator == null) {
            return this;
        }

        // Example: duration 400 gives two 200 ms children; progress 0.75 yields 300, so the first
        // child is pinned at 200 and the second gets the remaining 100.
        long time = (long) (progress * duration);

        // The children play one after another, so the time is spread over them in order
        AnimatorSet set = (AnimatorSet) animator;
        for (Animator anim : set.getChildAnimations()) {
            ValueAnimator an = (ValueAnimator) anim;
            long playTime = an.getDuration();

            long t;
            // A finished child is held at its end value; once time reaches 0, later children are
            // set to their start.
            if (time > playTime) {
                t = playTime;
            } else {
                t = time;
            }

            an.setCurrentPlayTime(t);

            time = time - t;
        }

        return this;
    }

    ValueAnimator createValueAnimator(int start, int end, long duration, boolean isReverse, final RectValues values) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                applyValue(values, valueAnimator, isReverse);
            }
        });

        return animator;
    }

    private void applyValue(@NonNull RectValues values,
                            @NonNull ValueAnimator valueAnimator,
                            boolean isReverse) {

        int progress = (int) valueAnimator.getAnimatedValue();

        // Reads the field rather than a captured value: with reverse false the first child moves
        // the start edge and the second the end edge; reverse true swaps them.
        if (reverse) {
            if (!isReverse) {
                values.setRectEnd(progress);
            } else {
                values.setRectStart(progress);
            }
        } else {
            if (!isReverse) {
                values.setRectStart(progress);
            } else {
                values.setRectEnd(progress);
            }
        }

        if (listener != null) {
            listener.onValueUpdated(values);
        }
    }

    boolean isChanged(int center, int position, int radius, boolean reverse) {
        if (this.center != center) {
            return true;
        }

        if (this.position != position) {
            return true;
        }

        if (this.radius != radius) {
            return true;
        }

        if (this.reverse != reverse) {
            return true;
        }

        return false;
    }

    /**
     * Example with reverse true, center 50, radius 10, position 100: the result is x1 60, y1 110,
     * x2 40, y2 90, so the end edge moves first.
     */
    @NonNull
    RectCoords calculateRect(boolean reverse) {
        int x1;
        int y1;
        int x2;
        int y2;

        int center = this.center;
        int radius = this.radius;
        int position = this.position;

        if (reverse) {
            x1 = center - radius;
            x2 = center + radius;
            y1 = position - radius;
            y2 = position + radius;
        } else {
            x1 = center + radius;
            x2 = center - radius;
            y1 = position + radius;
            y2 = position - radius;
        }

        return new RectCoords(x2, y2, x1, y1);
    }

    /**
     * From/to pairs: x1 to y1 for the first child, x2 to y2 for the second.
     */
    class RectCoords {
        final int x1;
        final int y1;

        final int x2;
        final int y2;

        RectCoords(int x1, int y1, int x2, int y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }
}
